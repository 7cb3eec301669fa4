package eu.dalrevio.android.appwidget.favorite.exceptions

/**
 * Wraps a cause, taking its text as the message and keeping its trace.
 */
class UpdatePollutionDataFailedException(cause: Throwable) : Exception(cause)
