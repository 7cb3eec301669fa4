/*
 * Serializable pollutant keys; toInternalType fills them from PollutantLayer by constant name.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
enum class IndexPollutant {
    ALL,
    PM,
    PM10,
    PM25,
    O3,
    NO2,
    SO2,
    CO
}
