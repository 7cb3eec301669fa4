/*
 * Exception carrying the coordinates of a favorite that could not be removed.
 */
package eu.dalrevio.android.app.facade

import geo.Coordinates

data class FavoriteRemovalException(val coordinates: Coordinates) : Exception("Unable to remove favorite with $coordinates")
