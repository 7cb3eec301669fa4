/*
 * Builds the dashboard's main-card settings panel: two switches pick the location sources, a
 * favourites dropdown appears only while the favourite-location switch is on, and a
 * pollutant-layer dropdown is always shown. MainCardSettings holds no selection state of its own.
 * It takes current values and callbacks from the caller and passes them on to the two dropdown
 * composables. The only local state is each dropdown's open/closed flag. A switch or menu choice
 * changes what is shown only after the caller feeds the new value back in.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.airlykmm.android.commonui.theme.Gray200
import org.dalrevio.airlykmm.android.commonui.theme.Gray700
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.PollutantLayer

/**
 * Shows the selected favourite's address, or a hint string when selected is null, inside a
 * bordered row. Tapping anywhere on the row opens a menu listing favourites in list order. With an
 * empty list the menu opens with no items, and duplicate entries appear as separate items.
 */
@Composable
fun FavouritesDropdownMenu(favourites: List<FavouriteItem>, selected: FavouriteItem?, onSelection: (FavouriteItem) -> Unit) {
    // Kept with remember rather than rememberSaveable, so an open menu survives recomposition but
    // closes after a configuration change.
    var menuExpanded by remember { mutableStateOf(false) }

    // The clickable modifier covers the whole row, not just the arrow. The border colour follows
    // isAppInDarkTheme (Gray200 in dark, Gray700 in light), the same choice used for the arrow
    // tint.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                2.dp,
                if (isAppInDarkTheme()) Gray200 else Gray700,
                RoundedCornerShape(12.dp)
            )
            .clickable { menuExpanded = true },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // maxLines = 1 keeps a long address to a single line so the row height stays fixed.
        Text(
            text = selected?.address ?: stringResource(R.string.dashboard_main_card_settings_favourite_hint),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
            maxLines = 1,
            style = MaterialTheme.typography.caption
        )
        // The weighted spacer takes all leftover width, which pushes the arrow to the row's end
        // whatever the text length.
        Spacer(Modifier.weight(1.0f))
        Icon(
            Icons.Filled.ArrowDropDown,
            contentDescription = "Dropdown arrow",
            modifier = Modifier.padding(10.dp),
            tint = if (isAppInDarkTheme()) Gray200 else Gray700
        )

        // The menu is declared inside the Row so it anchors to the row. Dismissing it by an
        // outside tap or back press only closes it and never calls onSelection.
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false }
        ) {
            // Each item reports the choice first and then closes the menu. Picking the
            // already-selected favourite still fires onSelection.
            favourites.forEach { item ->
                DropdownMenuItem(onClick = {
                    onSelection(item)
                    menuExpanded = false
                }) {
                    Text(
                        text = item.address,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}

/**
 * Lays out the settings card, forwarding every value and callback unchanged to the switches and
 * the two dropdowns. The two switches are independent here, so both can be on at once.
 */
@Composable
fun MainCardSettings(
    favourites: List<FavouriteItem>,
    favouriteSelected: FavouriteItem?,
    onFavouriteSelection: (FavouriteItem) -> Unit,
    selectedPollutantLayer: PollutantLayer,
    onPollutantLayerSelection: (PollutantLayer) -> Unit,
    useFavouriteLocation: Boolean,
    useFavouriteLocationChanged: (Boolean) -> Unit,
    useUserLocation: Boolean,
    useUserLocationChanged: (Boolean) -> Unit,
    onCloseClick: () -> Unit
) {
    Card(
        modifier = Modifier.padding(top = 12.dp),
        shape = RoundedCornerShape(12.dp),
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 4.dp
    ) {
        // Children stack in declaration order: the faded decoration, then the close button, then
        // the content column on top.
        Box {
            // Large faded settings icon drawn in the top end corner as decoration
            Icon(
                Icons.Filled.Settings,
                contentDescription = "Settings icon",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(170.dp)
                    .alpha(0.1f)
                    .offset(x = 30.dp, y = (-40).dp)
                    .rotate(36f)
            )
            // Aligned to the same top-end corner as the decoration icon, so the close control sits
            // over the large faded gear.
            IconButton(
                onClick = onCloseClick,
                modifier = Modifier.align(Alignment.TopEnd)
            ) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp)
            ) {
                // The 30dp end padding keeps a long title from running under the close button in
                // the top-end corner.
                Text(
                    text = stringResource(R.string.dashboard_main_card_settings_title),
                    modifier = Modifier.padding(end = 30.dp),
                    style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                )

                Spacer(Modifier.height(20.dp))

                Text(
                    text = stringResource(R.string.dashboard_main_card_settings_localization_subtitle),
                    style = MaterialTheme.typography.body2.copy(
                        color = MaterialTheme.colors.onPrimary,
                        fontWeight = FontWeight.Bold
                    )
                )

                Spacer(Modifier.height(15.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.dashboard_main_card_settings_current_location),
                        style = MaterialTheme.typography.caption.copy(fontWeight = FontWeight.Bold)
                    )
                    // The switch only forwards the new checked value. It flips visually only when
                    // the caller passes back an updated useUserLocation.
                    Switch(checked = useUserLocation, onCheckedChange = { useUserLocationChanged(it) })
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.dashboard_main_card_settings_favourites),
                        style = MaterialTheme.typography.caption.copy(fontWeight = FontWeight.Bold)
                    )
                    Switch(checked = useFavouriteLocation, onCheckedChange = { useFavouriteLocationChanged(it) })
                }

                // When useFavouriteLocation turns false, the content animates out and then leaves
                // composition. Because of that, FavouritesDropdownMenu's remembered menu flag
                // resets each time the switch is turned back on.
                AnimatedVisibility(visible = useFavouriteLocation) {
                    Spacer(Modifier.height(12.dp))
                    FavouritesDropdownMenu(favourites, favouriteSelected, onFavouriteSelection)
                }

                Spacer(Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.dashboard_main_card_settings_measurement_switch_title),
                    style = MaterialTheme.typography.body2.copy(
                        color = MaterialTheme.colors.onPrimary,
                        fontWeight = FontWeight.Bold
                    )
                )
                Spacer(Modifier.height(12.dp))
                // Unlike the favourites selector, this one is not tied to any switch and is always
                // visible.
                PollutantLayerDropdownMenu(selectedPollutantLayer, onPollutantLayerSelection)
            }
        }
    }
}

/**
 * Works like FavouritesDropdownMenu, but its items come from the PollutantLayer enum rather than a
 * parameter. Since selected is non-null, there is no hint text.
 */
@Composable
fun PollutantLayerDropdownMenu(selected: PollutantLayer, onSelection: (PollutantLayer) -> Unit) {
    var menuExpanded by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                2.dp,
                if (isAppInDarkTheme()) Gray200 else Gray700,
                RoundedCornerShape(12.dp)
            )
            .clickable { menuExpanded = true },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Shows the enum constant's name exactly as declared, with no string resource lookup.
        Text(
            text = selected.name,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
            maxLines = 1,
            style = MaterialTheme.typography.caption
        )
        Spacer(Modifier.weight(1.0f))
        Icon(
            Icons.Filled.ArrowDropDown,
            contentDescription = "Dropdown arrow",
            modifier = Modifier.padding(10.dp),
            tint = if (isAppInDarkTheme()) Gray200 else Gray700
        )

        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = {
                menuExpanded = false
            }
        ) {
            // values() lists every constant in declaration order, so a constant added to
            // PollutantLayer appears in the menu with no change here.
            PollutantLayer.values().forEach { item ->
                DropdownMenuItem(onClick = {
                    onSelection(item)
                    menuExpanded = false
                }) {
                    Text(
                        text = item.name,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}

/**
 * Renders the card with no favourites, no selected favourite, the first pollutant layer and both
 * switches off, so the favourites dropdown is hidden. All callbacks are no-ops.
 */
@Preview
@Composable
private fun PreviewMainCardSettings() {
    // The light content theme is fixed here, so the preview shows the Gray700 border and arrow
    // colours.
    DalrevioTheme(ContentTheme.LIGHT) {
        MainCardSettings(
            emptyList(),
            null,
            {},
            PollutantLayer.values().first(),
            {},
            false,
            {},
            false,
            {},
            {},
        )
    }
}
