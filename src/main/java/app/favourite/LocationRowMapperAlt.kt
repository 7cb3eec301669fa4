/*
 * Converts the current cursor row into the caller's type by reading ten indexed columns and
 * passing them to the mapper.
 */
package app.favourite

import com.squareup.sqldelight.db.SqlCursor

class LocationRowMapperAlt<T>(private val mapper: (
    latitude: Double,
    longitude: Double,
    order: Int?,
    isDefault: Boolean,
    name: String?,
    priority: Int?,
    distance: Double?,
    color_hex: String,
    description: String,
    version: Int,
) -> T) : Function1<SqlCursor, T> {
     /**
      * Integer columns are read as Long and narrowed with toInt; nullable columns 2, 4, 5 and 6
      * pass NULL through as null.
      */
     override fun invoke(cursor: SqlCursor): T = mapper(
        cursor.getDouble(0)!!,
        cursor.getDouble(1)!!,
        cursor.getLong(2)?.toInt(),
        cursor.getLong(3)!! == 1L,
        cursor.getString(4),
        cursor.getLong(5)?.toInt(),
        cursor.getDouble(6),
        cursor.getString(7)!!,
        cursor.getString(8)!!,
        cursor.getLong(9)!!.toInt()
    )}
