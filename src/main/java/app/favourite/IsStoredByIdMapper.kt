/*
 * Used by isStoredById: returns true only when the EXISTS column reads 1.
 */
package app.favourite

import com.squareup.sqldelight.db.SqlCursor

internal object IsStoredByIdMapper : (SqlCursor) -> Boolean {
  override fun invoke(cursor: SqlCursor): Boolean = cursor.getLong(0)!! == 1L
}
