package org.dalrevio.airlykmm.android.commonui.theme

import androidx.compose.ui.unit.dp
import material.CornerShapes
import shape.RoundedCornerShape

/**
 * Large reuses the small 8 dp radius; only medium is rounder, at 12 dp.
 */
val DalrevioShapes = CornerShapes(
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(12.dp),
    large = RoundedCornerShape(8.dp),
)
