/*
 * The three movement states stored in RankingItem.position.
 */
package org.dalrevio.domain.model

enum class RankingPosition {
    HIGHER, LOWER, SAME
}
