package eu.dalrevio.android.app.favorite.room

import favoritecache.FavoriteCacheDao
import org.dalrevio.newui_temp.favorite.dao.FavoriteDao
import storage.PreferenceStore

/**
 * Subclasses supply both DAOs, one for favorites and one for their cache.
 */
abstract class FavoriteDatabase : PreferenceStore() {

  abstract val favoriteDao: FavoriteDao

  abstract val favoriteCacheDao: FavoriteCacheDao
}
