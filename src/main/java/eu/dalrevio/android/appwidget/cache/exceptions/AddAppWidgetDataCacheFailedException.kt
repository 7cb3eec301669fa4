/*
 * Wraps a cause; the message becomes the cause's toString text.
 */
package eu.dalrevio.android.appwidget.cache.exceptions

class AddAppWidgetDataCacheFailedException(cause: Throwable) : Exception(cause)
