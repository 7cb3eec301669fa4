package org.dalrevio.airlykmm.android.commonui.theme

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import graphics.ColorDefaults
import material.AirlyColorScheme
import material.ColorSchemes
import material.ThemeHost
import org.dalrevio.domain.model.ContentTheme

private val LightColors = ColorSchemes.create(
    primary = ColorDefaults.White,
    onPrimary = Gray200,

    accent = SkyBlue400,
    onAccent = SkyBlue300,

    destructive = DalrevioError,
    onDestructive = Gray700,

    surface = ColorDefaults.White,
)

/**
 * isLight = false here is what isAppInDarkTheme reports, so the flag must match the palette.
 */
private val DarkColors = AirlyColorScheme(
    onSurface = Gray800,
    onSurfaceMuted = Gray600,
    onSurfaceSecondary = Gray200,
    onSurfaceMedium = Gray500,

    chipBg = Gray800,
    inputBg = Gray800,

    onDanger = DalrevioError,
    transparent = ColorDefaults.White,

    primary = Gray700,

    accent = ColorDefaults.White,
    onAccent = ColorDefaults.White,
    accentFull = ColorDefaults.Black,
    isLight = false,
)

@Composable
fun DalrevioTheme(
    contentTheme: ContentTheme,
    content: @Composable () -> Unit
) {
    // LIGHT and DARK ignore the device setting; only SYSTEM follows it.
    val isDark = when (contentTheme) {
        // The mask keeps just the night bits of uiMode, so other mode flags don't affect the
        // result.
        ContentTheme.SYSTEM -> (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        ContentTheme.DARK -> true
        ContentTheme.LIGHT -> false
    }

    ThemeHost(
        colors = if (isDark) DarkColors else LightColors,
        shapes = DalrevioShapes,
        content = content
    )
}

/**
 * Reads the current scheme's flag rather than ContentTheme, so SYSTEM is already resolved.
 */
@Composable
fun isAppInDarkTheme(): Boolean = !ColorSchemes.LocalDalrevioColorScheme.current.isLight
