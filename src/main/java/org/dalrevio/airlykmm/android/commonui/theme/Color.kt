/*
 * Defines the app's fixed palette as top-level Compose colors, which the theme file combines into
 * its light and dark Material color sets.
 */
package org.dalrevio.airlykmm.android.commonui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal reads as 0xAARRGGBB with alpha FF, so every color here is fully opaque; within the
 * SkyBlue and Gray ramps a higher suffix gives a darker shade.
 */
val SkyBlue200 = Color(0xFFE5F1FF)
val SkyBlue300 = Color(0xFF99C9FF)
val SkyBlue400 = Color(0xFF57A5FF)
val SkyBlue500 = Color(0xFF0078FF)
val SkyBlue600 = Color(0xFF005FCC)
val SkyBlue700 = Color(0xFF004799)
val SkyBlue800 = Color(0xFF103D70)

val Gray200 = Color(0xFFF6F7F9)
val Gray300 = Color(0xFFDDE3E9)
val Gray400 = Color(0xFFC2CBD6)
val Gray500 = Color(0xFF94A5B8)
val Gray600 = Color(0xFF5C718A)
val Gray700 = Color(0xFF47586B)
val Gray800 = Color(0xFF29323D)

val DalrevioPeach = Color(0xFFFCF2E8)
val Red800 = Color(0xFFD00036)
val DalrevioError = Color(0xFFFF5757)

/**
 * Gold, silver and bronze each pair a border color with a fill color.
 */
val GoldBorder = Color(0xFFFFDD28)
val GoldFill = Color(0xFFFFFDF3)
val SilverBorder = Color(0xFFA4BDC4)
val SilverFill = Color(0xFFD0DEE3)
val BronzeBorder = Color(0xFFF7BA82)
val BronzeFill = Color(0xFFFFD5AE)

val PastelGreen500 = Color(0xFF64D376)

/**
 * The four rating colors run from clear to terrible.
 */
val RatingClear = Color(0xFF6BC926)
val RatingModerate = Color(0xFFFFC700)
val RatingPolluted = Color(0xFFFF0000)
val RatingTerrible = Color(0xFF780078)
