package eu.dalrevio.android.appwidget.favorite.exceptions

/**
 * Cause-only exception; constructing it copies the cause's toString into the message.
 */
class FavoritePlaceMightBeRemovedException(cause: Throwable) : Exception(cause)
