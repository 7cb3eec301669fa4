package eu.dalrevio.android.appwidget.favorite.configuration

/**
 * Message-less data class that the configuration activity uses to wrap errors from its favorites
 * stream.
 */
data class LoadingFavoritesWithoutWidgetsFailedException(override val cause: Throwable) : Exception()
