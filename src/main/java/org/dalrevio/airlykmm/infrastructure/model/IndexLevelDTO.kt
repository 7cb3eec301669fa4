/*
 * Serializable index level names drawn from several scales, which toLevel turns into domain levels
 * by matching each constant's name.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
enum class IndexLevelDTO {
    VERY_LOW,
    LOW,
    MEDIUM,
    HIGH,
    VERY_HIGH,
    EXTREME,
    AIRMAGEDDON,
    VERY_GOOD,
    GOOD,
    MODERATE,
    UNHEALTHY_FOR_SENSITIVE_GROUPS,
    UNHEALTHY,
    VERY_UNHEALTHY,
    HAZARDOUS,
    BEYOND_AQI,
    UNKNOWN,
    SATISFACTORY,
    BAD,
    VERY_BAD
}
