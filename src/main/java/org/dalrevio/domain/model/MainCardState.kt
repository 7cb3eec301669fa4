/*
 * Selects what the main card shows: user location, favourite, or nothing.
 */
package org.dalrevio.domain.model

enum class MainCardState {
    USER_LOCATION,
    FAVOURITE,
    NONE
}
