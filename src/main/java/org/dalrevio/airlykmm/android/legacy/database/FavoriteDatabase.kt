/*
 * Room database with only the favourites table at schema version 7; DateConverter handles Date
 * fields and favoriteDao() supplies the reader.
 */
package org.dalrevio.airlykmm.android.legacy.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = arrayOf(FavoriteDb::class), version = 7
)
@TypeConverters(DateConverter::class)
abstract class FavoriteDatabase : RoomDatabase() {

    /**
     * Connects the database to the DAO.
     */
    abstract fun favoriteDao(): FavoriteDao

}
