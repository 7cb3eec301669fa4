/*
 * Wraps a point with an optional color string that defaults to null.
 */
package org.dalrevio.domain.model

data class MapPoint(
    val point: DalrevioPoint,
    val color: String? = null
)
