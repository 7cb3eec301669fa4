/*
 * Holds one pollutant reading with its value and optional norm percentage.
 */
package org.dalrevio.domain.model

data class Pollutant constructor(
    val name: PollutantType?,
    val value: Int,
    val normPercentage: Int?
)
