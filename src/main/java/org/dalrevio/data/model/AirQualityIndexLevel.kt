/*
 * Merges the levels of two index scales, CAQI and US AQI, into one enum. The Moshi Json
 * annotation, imported as a, maps each constant to its shorter JSON name without the scale prefix.
 */
package org.dalrevio.data.model

import com.squareup.moshi.Json as a

enum class AirQualityIndexLevel {
    @a(name = "VERY_LOW")
    CAQI_VERY_LOW,

    @a(name = "LOW")
    CAQI_LOW,

    @a(name = "MEDIUM")
    CAQI_MEDIUM,

    @a(name = "HIGH")
    CAQI_HIGH,

    @a(name = "VERY_HIGH")
    CAQI_VERY_HIGH,

    @a(name = "EXTREME")
    CAQI_EXTREME,

    @a(name = "AIRMAGEDDON")
    CAQI_AIRMAGEDON,

    @a(name = "GOOD")
    US_AQI_GOOD,

    @a(name = "MODERATE")
    US_AQI_MODERATE,

    @a(name = "UNHEALTHY_FOR_SENSITIVE_GROUPS")
    US_AQI_UNHEALTHY_FOR_SENSITIVE_GROUPS,

    @a(name = "UNHEALTHY")
    US_AQI_UNHEALTY,

    @a(name = "VERY_UNHEALTHY")
    US_AQI_VERY_UNHEALTHY,

    @a(name = "HAZARDOUS")
    US_AQI_HAZARDOUS,

    @a(name = "BEYOND_AQI")
    US_AQI_BEYOND_AQI,

    /**
     * Has no Json name, so Moshi matches it by its own constant name.
     */
    UNKNOWN
}
