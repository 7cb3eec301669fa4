/*
 * Category names shared by the level classes; DaqiLevel bands, for one, use LOW, MODERATE, HIGH
 * and VERY_HIGH.
 */
package org.dalrevio.domain.model

enum class IndexLevel {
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

    UNKNOWN,

    SATISFACTORY,
    BAD,
    VERY_BAD,
}
