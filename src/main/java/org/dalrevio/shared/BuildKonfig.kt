package org.dalrevio.shared

/**
 * Build settings of the shared module: API hosts (bare host names, no scheme) and keys.
 */
object BuildKonfig {
    const val DALREVIO_API_KEY_ANDROID: String = "android-app-key"
    const val DALREVIO_API_KEY_DEV: String = "android-dev-key"
    const val DALREVIO_BASE_URL_PROD: String = "api.dalrevio.example"
    const val DALREVIO_BASE_URL_DEV: String = "api-dev.dalrevio.example"
    const val GOOGLE_STATIC_MAPS_API: String = "static-maps-key"
}
