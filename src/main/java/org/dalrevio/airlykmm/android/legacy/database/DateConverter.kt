/*
 * Lets Room store Date as an epoch-millisecond Long and read it back; null maps to null both ways.
 */
package org.dalrevio.airlykmm.android.legacy.database

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun timestampToDate(timestamp: Long?): Date? {
        return timestamp?.let { Date(it) }
    }

}
