/*
 * Groups a city's sensors into separate best and worst lists.
 */
package org.dalrevio.domain.model

data class CitySensors(
    val best: List<CitySensor>,
    val worst: List<CitySensor>,
)
