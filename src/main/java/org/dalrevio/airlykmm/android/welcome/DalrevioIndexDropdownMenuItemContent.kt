/*
 * Draws one index entry's label inside a dropdown row, reading the shared current-index state so
 * that the entry matching it is shown in bold.
 */
package org.dalrevio.airlykmm.android.welcome

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import org.dalrevio.airlykmm.android.commonui.theme.Gray200
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue500
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.domain.model.AirQualityIndex

private class DalrevioIndexDropdownMenuItemContent(
    private val indexItem: AirQualityIndex,
    private val currentIndex: MutableState<AirQualityIndex>,
) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = indexItem.simpleName,
            style = MaterialTheme.typography.body2.copy(
                color = if (isAppInDarkTheme()) Gray200 else SkyBlue500,
                fontWeight = if (indexItem == currentIndex.value) FontWeight.Bold else FontWeight.Normal
            )
        )
    }
}
