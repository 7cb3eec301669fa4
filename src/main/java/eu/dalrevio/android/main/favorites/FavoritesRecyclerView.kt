/*
 * Shows favorites as a vertical list with favorites_item_margin spacing and a FavoritesAdapter.
 * setFavorites passes a new list to that adapter and does nothing if the adapter has been replaced
 * by another type.
 */
package eu.dalrevio.android.main.favorites

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import eu.dalrevio.android.R
import decoration.DimensionResource
import decoration.SpacingItemDecoration
import ui.FavoritesAdapter
import domain.FavoriteList
import widget.WorkingRecyclerView

class FavoritesRecyclerView(context: Context, attrs: AttributeSet) : WorkingRecyclerView(context, attrs) {

    init {
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(SpacingItemDecoration(DimensionResource(R.dimen.favorites_item_margin), null))
        adapter = FavoritesAdapter()
    }

    fun setFavorites(favorites: FavoriteList) {
        when (val a = adapter) {
            is FavoritesAdapter -> a.favorites = favorites
        }
    }
}
