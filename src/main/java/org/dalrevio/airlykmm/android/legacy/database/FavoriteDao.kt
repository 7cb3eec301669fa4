/*
 * Exposes all favourite rows as a Flow that re-emits on table changes.
 */
package org.dalrevio.airlykmm.android.legacy.database

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {

    @Query("Select * from $FAVORITES_TABLE")
    fun getAll(): Flow<List<FavoriteDb>>

}
