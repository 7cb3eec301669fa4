package app.favourite

internal object IsStoredMapper : (ve.b_2) -> Boolean {
  /**
   * EXISTS always yields 1 or 0, so the !! holds and the result is true only when a row matched.
   */
  override fun invoke(cursor: ve.b_2): Boolean = cursor.getLong(0)!! == 1L
}
