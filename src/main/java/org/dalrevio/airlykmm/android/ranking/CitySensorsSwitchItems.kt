package org.dalrevio.airlykmm.android.ranking

import androidx.compose.material.Icon
import androidx.compose.material.Tab
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.n0_2
import e0.a0_2
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.android.commonui.theme.skyBlue800
import v.m1_2
import y0.r_2
import z8.b_2

/**
 * Renders one tab per entry in options; clicking a tab passes that entry's Boolean to onChange.
 */
private class CitySensorsSwitchItems(
    private val options: List<Boolean>,
    private val showBest: Boolean,
    private val onChange: (Boolean) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The highlight colour depends on the app's theme check.
        val selectedColor = if (isAppInDarkTheme()) r_2.e_4 else skyBlue800

        options.forEach { option ->
            Tab(selected = showBest, onClick = { onChange(option) }, modifier = Modifier, icon = {
                Icon(
                    if (option) n0_2.K() else b_2.p0(),
                    contentDescription = "",
                    modifier = m1_2.j(Modifier, 24.dp),
                    tint = if (showBest == option) {
                        // Only tabs whose option equals showBest get the highlight colour.
                        selectedColor
                    } else {
                        a0_2.a_5.current.c()
                    }
                )
            })
        }
    }
}
