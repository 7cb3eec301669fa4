/*
 * Exception carrying a favorite count. It has no message of its own.
 */
package eu.dalrevio.android.app.facade

data class TooManyFavoritesException(val favoriteCount: Int) : Exception()
