/*
 * Chooses how favourites are ordered: by rising or falling pollution, or the default order.
 */
package org.dalrevio.domain.model

enum class FavouritesSortOption {
    POLLUTION_INCREASE,
    POLLUTION_DECREASE,
    DEFAULT
}
