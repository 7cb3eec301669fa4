package eu.dalrevio.android.appwidget.favorite.exceptions

/**
 * Plain cause wrapper whose message is taken from the cause's text.
 */
class DeleteWidgetConnectionFailedException(cause: Throwable) : Exception(cause)
