/*
 * Composes arbitrary content in a Box and, when enabled, overlays a pulsing badge at its top-end
 * corner. The badge is a 16dp half-transparent circle holding a solid circle whose diameter an
 * infinite transition keeps animating.
 */
package org.dalrevio.airlykmm.android.commonui.parent

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue300
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue500
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme

@Composable
fun DalrevioBadgeBox(
    badgeModifier: Modifier = Modifier,
    enabled: Boolean = false,
    content: @Composable BoxScope.() -> Unit
) {
    // Dark theme uses the lighter shade, and both badge circles derive from this one colour.
    val badgeColor = if (isAppInDarkTheme()) {
        SkyBlue300
    } else {
        SkyBlue500
    }

    Box {
        // Content is composed before the badge so the badge is drawn on top of it.
        content()

        if (enabled) {
            // This is the outer circle's diameter, and the inner circle's size is a fraction of
            // it.
            val strokeSize = 16.dp

            Box(
                modifier = badgeModifier
                    .align(Alignment.TopEnd)
                    .clip(CircleShape)
                    .requiredSize(strokeSize)
                    .background(badgeColor.copy(alpha = 0.5f))
            ) {
                val infiniteTransition = rememberInfiniteTransition()
                // The fraction runs linearly from 0.9 to 0.5 over 1600 ms and then restarts. With
                // 16dp that shrinks the inner circle from 14.4dp to 8dp.
                val animatedSize = infiniteTransition.animateFloat(
                    initialValue = 0.9f,
                    targetValue = 0.5f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = 1600, easing = LinearEasing)
                    )
                )

                Box(
                    Modifier
                        .align(Alignment.Center)
                        .clip(CircleShape)
                        .requiredSize(strokeSize * animatedSize.value)
                        .background(badgeColor)
                )
            }
        }
    }
}
