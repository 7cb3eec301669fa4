package org.dalrevio.airlykmm.android.commonui.theme

import androidx.lifecycle.n0_2
import font.FontWeight
import text.TextStyle

/**
 * Size and spacing are built through n0_2.Q and n0_2.P respectively.
 */
val bold12 = TextStyle(
    fontWeight = FontWeight.Bold,
    fontSize = n0_2.Q(12),
    letterSpacing = n0_2.P(0.2),
)
