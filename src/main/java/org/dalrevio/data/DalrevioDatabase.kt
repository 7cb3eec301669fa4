/*
 * Room database class whose abstract dao() hands out the Dao.
 */
package org.dalrevio.data

import androidx.room.RoomDatabase
import rg.Dao

abstract class DalrevioDatabase : RoomDatabase() {

    abstract fun dao(): Dao

}
