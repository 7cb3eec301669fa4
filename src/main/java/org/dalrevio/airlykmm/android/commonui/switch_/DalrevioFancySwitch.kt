/*
 * Renders a pill-shaped segmented switch: a circular, elevated Material Surface that holds a
 * TabRow with one tab per title. The caller owns the selection. The position of selected in titles
 * picks the highlighted tab and where the half-transparent circular indicator sits. Tapping a
 * different title reports it through onClick, so the caller can pass it back as the new selected.
 */
package org.dalrevio.airlykmm.android.commonui.switch_

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue800
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme

@Composable
fun DalrevioFancySwitch(
    modifier: Modifier = Modifier,
    selected: String,
    titles: List<String>,
    onClick: (String) -> Unit,
) {
    // Plain local, derived again from [selected] on every recomposition.
    var selectedIndex = titles.indexOf(selected)

    // The indicator indexes tabPositions with selectedIndex, so selected must appear in titles.
    // For example, titles ["PM10", "PM2.5"] with selected "PM2.5" give index 1, and the indicator
    // sits under the second tab.
    val indicator = @Composable { tabPositions: List<TabPosition> ->
        FancyIndicator(
            MaterialTheme.colors.onPrimary,
            Modifier.tabIndicatorOffset(tabPositions[selectedIndex]),
        )
    }

    Surface(modifier, shape = CircleShape, elevation = 4.dp) {
        TabRow(
            selectedTabIndex = selectedIndex,
            indicator = indicator
        ) {
            titles.forEachIndexed { index, title ->
                DalrevioFancyTab(
                    title = title,
                    onClick = {
                        if (title != selected) {
                            onClick(title)
                        }
                        selectedIndex = index
                    },
                    selected = index == selectedIndex,
                )
            }
        }
    }
}

@Composable
private fun DalrevioFancyTab(
    title: String,
    onClick: () -> Unit,
    selected: Boolean,
) {
    // Selected labels are white in the dark theme and SkyBlue800 otherwise; unselected labels use
    // the theme's secondary colour.
    val selectedColor = if (isAppInDarkTheme()) Color.White else SkyBlue800

    Tab(
        selected = selected,
        onClick = onClick,
    ) {
        Box(
            modifier = Modifier.fillMaxSize().clip(CircleShape),
        ) {
            Text(
                text = title,
                modifier = Modifier.align(Alignment.Center).padding(vertical = 4.dp),
                color = if (selected) selectedColor else MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.caption,
            )
        }
    }
}

/**
 * Fills the full height of the area the TabRow's offset modifier gives it. It is clipped to a
 * circle and painted with the given colour at alpha 0.5.
 */
@Composable
fun FancyIndicator(color: Color, modifier: Modifier = Modifier) {
    Box(
        modifier
            .fillMaxHeight()
            .clip(CircleShape)
            .background(color = color.copy(alpha = 0.5f))
    )
}
