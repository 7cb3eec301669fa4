/*
 * Renders one icon-only tab for each entry in options and highlights every tab whose value equals
 * showBest. Tapping a tab only reports its value through onChange and keeps no local state, so the
 * highlight moves only after the caller passes a new showBest back in.
 */
package org.dalrevio.airlykmm.android.ranking

import androidx.compose.material.Icon
import androidx.compose.material.Tab
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TrendingDown
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.ui.graphics.Color
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue800

internal class CitySensorsSwitchItems(
    private val options: List<Boolean>,
    private val showBest: Boolean,
    private val onChange: (Boolean) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val selectedColor = if (isAppInDarkTheme()) Color.White else SkyBlue800

        // A true entry gets an up-trend icon and a false entry a down-trend icon; duplicate values
        // in options produce duplicate tabs that are selected together.
        options.forEach { option ->
            Tab(selected = showBest == option, onClick = { onChange(option) }, modifier = Modifier, icon = {
                Icon(
                    if (option) Icons.Filled.TrendingUp else Icons.Filled.TrendingDown,
                    contentDescription = "",
                    modifier = Modifier.size(24.dp),
                    tint = if (showBest == option) {
                        selectedColor
                    } else {
                        // Tabs that are not selected are tinted with the theme's onSurface colour.
                        MaterialTheme.colors.onSurface
                    }
                )
            })
        }
    }
}
