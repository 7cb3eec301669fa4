/*
 * Bundles what picking one dropdown entry does: it reports the index to the callback, marks it as
 * the current index, then closes the menu by clearing the expanded flag.
 */
package org.dalrevio.airlykmm.android.welcome

import androidx.compose.runtime.MutableState
import org.dalrevio.domain.model.AirQualityIndex

private class DalrevioIndexDropdownMenuItemClick(
    private val onIndexChange: (AirQualityIndex) -> Unit,
    private val indexItem: AirQualityIndex,
    private val currentIndex: MutableState<AirQualityIndex>,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onIndexChange(indexItem)
        currentIndex.value = indexItem
        menuExpanded.value = false
    }
}
