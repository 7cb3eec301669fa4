/*
 * Chooses the horizontal slide animation for a content switch keyed by a Boolean; incoming content
 * slides for 400 ms and outgoing content for 350 ms.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith

internal object DashboardContentTransform : (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<Boolean>): ContentTransform =
        if (scope.targetState) {
            slideInHorizontally(tween(400)) { it } togetherWith
                slideOutHorizontally(tween(350)) { -it }
        } else {
            slideInHorizontally(tween(400)) { -it } togetherWith
                slideOutHorizontally(tween(350)) { it }
        }
}
