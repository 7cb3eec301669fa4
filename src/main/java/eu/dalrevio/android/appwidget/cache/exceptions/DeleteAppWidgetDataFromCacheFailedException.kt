/*
 * Carries only a cause, whose toString also becomes this exception's message.
 */
package eu.dalrevio.android.appwidget.cache.exceptions

class DeleteAppWidgetDataFromCacheFailedException(cause: Throwable) : Exception(cause)
