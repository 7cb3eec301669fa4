/*
 * Picks a light or dark Material color set and wraps content in MaterialTheme with the app's
 * shapes. The ContentTheme setting drives the choice, and the device night mode is read only for
 * SYSTEM. Code inside the theme can call isAppInDarkTheme, which reads the chosen set's isLight
 * flag rather than the setting.
 */
package org.dalrevio.airlykmm.android.commonui.theme

import android.content.res.Configuration
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import org.dalrevio.domain.model.ContentTheme

/**
 * lightColors fills every slot not named here with Material's light defaults, so slots such as
 * background keep those values.
 */
private val LightColors = lightColors(
    onPrimary = Color.Black,
    secondary = SkyBlue600,
    secondaryVariant = Color.Black,

    primary = SkyBlue400,
    primaryVariant = SkyBlue300,

    error = DalrevioError,
    onSecondary = Color.White,

    surface = Color.White,
)

/**
 * Unlike lightColors, the Colors constructor has no defaults, so all thirteen slots are given
 * here; isLight = false is what isAppInDarkTheme reads back.
 */
private val DarkColors = Colors(
    background = Gray800,
    onSecondary = Color.White,
    secondary = SkyBlue500,
    secondaryVariant = Gray500,

    surface = Gray800,
    primaryVariant = Gray600,

    error = DalrevioError,
    onBackground = Color.White,

    onPrimary = SkyBlue500,

    primary = Color.White,
    onSurface = Color.White,
    onError = Color.Black,
    isLight = false,
)

@Composable
fun DalrevioTheme(
    contentTheme: ContentTheme,
    content: @Composable () -> Unit
) {
    val isDark = when (contentTheme) {
        // Masking uiMode keeps only the night bits, so UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED both give the light colors.
        ContentTheme.SYSTEM -> (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        ContentTheme.DARK -> true
        ContentTheme.LIGHT -> false
    }

    MaterialTheme(
        colors = if (isDark) DarkColors else LightColors,
        shapes = DalrevioShapes,
        content = content
    )
}

/**
 * Outside any MaterialTheme this falls back to Material's default light colors and returns false.
 */
@Composable
fun isAppInDarkTheme(): Boolean = !MaterialTheme.colors.isLight
