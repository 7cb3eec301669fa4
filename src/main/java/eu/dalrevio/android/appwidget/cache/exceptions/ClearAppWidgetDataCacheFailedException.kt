/*
 * Wraps a failure cause, and Exception(cause) copies the cause's text as the message.
 */
package eu.dalrevio.android.appwidget.cache.exceptions

class ClearAppWidgetDataCacheFailedException(cause: Throwable) : Exception(cause)
