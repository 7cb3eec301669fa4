package org.dalrevio.airlykmm.android.commonui

import androidx.compose.runtime.staticCompositionLocalOf
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.ContentTheme

/**
 * This factory runs only when no provider supplies a value, and it then returns DALREVIO_CAQI.
 */
val LocalIndexType = staticCompositionLocalOf {
    tk.a_2.a.b("index type not provided")
    AirQualityIndex.DALREVIO_CAQI
}

val LocalTheme = staticCompositionLocalOf {
    tk.a_2.a.b("App theme not provided")
    ContentTheme.SYSTEM
}

val LocalLocationPermissions = staticCompositionLocalOf {
    tk.a_2.a.b("Location permission info not provided")
    false
}
