/*
 * Maps one reportedLocation row to the caller's type, reading columns 0–2 as latitude, longitude
 * and timestamp, each asserted non-null.
 */
package app.favourite

import com.squareup.sqldelight.db.SqlCursor

class ReportedLocationSelectMapper<T>(private val mapper: (
    latitude: Double,
    longitude: Double,
    timestamp: Long,
) -> T) : Function1<SqlCursor, T> {
     override fun invoke(cursor: SqlCursor): T = mapper(
        cursor.getDouble(0)!!,
        cursor.getDouble(1)!!,
        cursor.getLong(2)!!
    )}
