/*
 * Keeps five composable lambdas as single shared instances, none capturing outside state: an empty
 * slot, an unlabelled close icon, a centred explanation image, a sample community report card and
 * a red pie chart. Each is built once, when the object is first used.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.model.AQRate
import org.dalrevio.domain.model.CommunityReport
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsCommunityReportsKt {
    /**
     * Emits nothing, so it fits where a composable slot must be filled but should show no content.
     */
    internal val lambda_1: @Composable () -> Unit = {
    }

    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null
        )
    }

    internal val lambda_3: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The image takes 85 percent of the box width, and the box centres it, leaving equal
            // margins on both sides.
            Image(
                painter = painterResource(R.drawable.community_rating_explanation),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.85f)
            )
        }
    }

    internal val lambda_4: @Composable () -> Unit = {
        CommunityReportCard(report = CommunityReport("Gdynia, ul. Wielkopolska", AQRate.CLEAR, 123, 81))
    }

    internal val lambda_5: @Composable () -> Unit = {
        PieChart(Color.Red)
    }
}
