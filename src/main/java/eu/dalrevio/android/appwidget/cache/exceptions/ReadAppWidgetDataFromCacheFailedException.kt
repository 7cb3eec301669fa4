/*
 * Wraps a cache read error that the widget service reports before showing its error layout.
 */
package eu.dalrevio.android.appwidget.cache.exceptions

class ReadAppWidgetDataFromCacheFailedException(cause: Throwable) : Exception(cause)
