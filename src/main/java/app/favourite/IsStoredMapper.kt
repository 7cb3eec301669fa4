/*
 * Used by isStored: returns true only when the EXISTS column reads 1.
 */
package app.favourite

import com.squareup.sqldelight.db.SqlCursor

internal object IsStoredMapper : (SqlCursor) -> Boolean {
  override fun invoke(cursor: SqlCursor): Boolean = cursor.getLong(0)!! == 1L
}
