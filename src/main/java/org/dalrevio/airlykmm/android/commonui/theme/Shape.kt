/*
 * Sets Material's three corner sizes: small and large share 8 dp, and only medium uses 12 dp.
 */
package org.dalrevio.airlykmm.android.commonui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val DalrevioShapes = Shapes(
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(12.dp),
    large = RoundedCornerShape(8.dp),
)
