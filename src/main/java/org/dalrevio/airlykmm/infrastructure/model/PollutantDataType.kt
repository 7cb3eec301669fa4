/*
 * Serializable set of pollutant kinds that a reading's name field may hold.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
enum class PollutantDataType {
    PM10, PM25, PM1, O3, NO2, SO2, CO, H2S, NO
}
