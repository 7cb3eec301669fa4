/*
 * One reportedLocation row: coordinates plus an integer timestamp held as Long.
 */
package db

public data class ReportedLocation(
  public val latitude: Double,
  public val longitude: Double,
  public val timestamp: Long,
)
