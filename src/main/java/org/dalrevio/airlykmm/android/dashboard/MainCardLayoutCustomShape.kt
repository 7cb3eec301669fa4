/*
 * Defines a Compose shape: a path runs along the top edge and down the right edge, then adds a
 * circular arc of radius 0.89 × width whose lowest point touches the bottom edge, and ends back at
 * the top-left corner. createOutline wraps the path from drawCustomPath in a generic outline, and
 * calculateArcStartY finds where the circle crosses the right edge.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.graphics.asAndroidPath
import kotlin.math.pow
import kotlin.math.sqrt

class MainCardLayoutCustomShape : Shape {
    private fun drawCustomPath(size: Size, density: Density): Path {
        val bottomRadius = size.width.times(0.89f)
        val arcCenterX = size.width.times(0.63f)
        // The centre sits one radius above the bottom, so the circle's lowest point lies exactly
        // on the bottom edge.
        val arcCenterY = size.height - bottomRadius
        val path = Path().apply {
            reset()
            lineTo(size.width, 0f)
            lineTo(
                size.width, calculateArcStartY(
                    bottomRadius,
                    arcCenterX,
                    size.height - bottomRadius,
                    size
                )
            )
            val left = arcCenterX - bottomRadius
            val top = arcCenterY - bottomRadius
            val right = arcCenterX + bottomRadius
            val bottom = arcCenterY + bottomRadius
            // arcTo to create arch
            val rect = Rect(left, top, right, bottom)
            // The arc sweeps 180 degrees clockwise from the circle's rightmost point, through its
            // lowest point, to its leftmost point; with forceMoveTo set to true it starts a new
            // contour instead of joining the current point.
            asAndroidPath().arcTo(
                android.graphics.RectF(rect.left, rect.top, rect.right, rect.bottom),
                0.0f,
                180.0f,
                true
            )
            lineTo(0f, 0f)
            close()
        }

        return path
    }

    private fun calculateArcStartY(
        bottomRadius: Float,
        arcCenterX: Float,
        arcCenterY: Float,
        size: Size
    ): Float {
        // Uses Pythagoras on the circle at x = width; since 0.37 × width is smaller than the
        // radius, the root is always real. For a 100 × 200 size: r = 89, centre (63, 111),
        // sqrt(89² − 37²) ≈ 80.9, giving y ≈ 191.9.
        return sqrt(bottomRadius.pow(2) - (size.width - arcCenterX).pow(2)) + arcCenterY
    }

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        return Outline.Generic(path = drawCustomPath(size, density))
    }
}
