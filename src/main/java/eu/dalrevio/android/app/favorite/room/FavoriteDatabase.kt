/*
 * Room database base class exposing the DAOs for favorites and for cached favorites.
 */
package eu.dalrevio.android.app.favorite.room

import favoritecache.FavoriteCacheDao
import org.dalrevio.newui_temp.favorite.dao.FavoriteDao
import androidx.room.RoomDatabase

abstract class FavoriteDatabase : RoomDatabase() {

  abstract val favoriteDao: FavoriteDao

  abstract val favoriteCacheDao: FavoriteCacheDao
}
