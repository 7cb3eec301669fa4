/*
 * Immutable snapshot of the widget configuration screen; refreshing defaults to true, so the first
 * render shows loading before any favourites arrive.
 */
package org.dalrevio.airlykmm.android.widget.favorite

import org.dalrevio.domain.model.DialogTerm
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.PollutantLayer

data class FavoriteConfigurationViewState(
    val favorites: List<FavouriteItem> = emptyList(),
    val refreshing: Boolean = true,
    val error: Boolean = false,
    val pollutantLayer: PollutantLayer = PollutantLayer.PM,
    val infoTerm: DialogTerm? = null,
)
