/*
 * Four air-quality ratings, declared in order from CLEAR to TERRIBLE.
 */
package org.dalrevio.domain.model

enum class AQRate {
    CLEAR,
    MODERATE,
    POLLUTED,
    TERRIBLE,
}
