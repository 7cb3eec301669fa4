package org.dalrevio.airlykmm.android.commonui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Size and spacing are both given in sp.
 */
val bold12 = TextStyle(
    fontWeight = FontWeight.Bold,
    fontSize = 12.sp,
    letterSpacing = 0.2.sp,
)
