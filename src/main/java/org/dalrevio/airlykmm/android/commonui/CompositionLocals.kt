package org.dalrevio.airlykmm.android.commonui

import androidx.compose.runtime.staticCompositionLocalOf
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.ContentTheme
import timber.log.Timber

/**
 * This factory runs only when no provider supplies a value, and it then returns DALREVIO_CAQI.
 */
val LocalIndexType = staticCompositionLocalOf {
    Timber.e("index type not provided")
    AirQualityIndex.DALREVIO_CAQI
}

val LocalTheme = staticCompositionLocalOf {
    Timber.e("App theme not provided")
    ContentTheme.SYSTEM
}

val LocalLocationPermissions = staticCompositionLocalOf {
    Timber.e("Location permission info not provided")
    false
}
