/*
 * Draws one cell of the onboarding picker grid: a raised, clickable card holding the picker's
 * text, looked up by index in an untyped items array. When the item equals the selected picker,
 * the card fills with the primary colour and the text turns onPrimary; other cells show a
 * surface-coloured card with primary text. A click only passes the item to onSelection, so the
 * highlight moves only when the caller supplies a new selected value.
 */
package org.dalrevio.airlykmm.android.welcome

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.utils.getText
import org.dalrevio.airlykmm.uicommon.OnboardingPersonPicker

private class OnBoardingPickerItem(
    private val items: Array<Any>,
    private val selected: OnboardingPersonPicker,
    private val onSelection: (OnboardingPersonPicker) -> Unit,
    private val context: Context,
) {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        // The index must lie within items, and the cast throws if the element there is not an
        // OnboardingPersonPicker.
        val item = items[index] as OnboardingPersonPicker
        Surface(
            onClick = { onSelection(item) },
            modifier = Modifier
                .height(80.dp)
                .padding(horizontal = 8.dp, vertical = 6.dp),
            color = if (item == selected) MaterialTheme.colors.primary else MaterialTheme.colors.surface,
            elevation = 4.dp
        ) {
            Box(
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = item.getText(context),
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .align(Alignment.Center),
                    style = MaterialTheme.typography.button.copy(
                        color = if (item == selected) MaterialTheme.colors.onPrimary else MaterialTheme.colors.primary,
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
