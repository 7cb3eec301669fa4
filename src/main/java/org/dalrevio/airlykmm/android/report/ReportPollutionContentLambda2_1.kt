/*
 * Draws a full-width header with the rate-my-air title on the left, in white at 18sp. A location
 * button appears on the right only when permissionGranted is true and the report is in the Rate
 * state. Tapping the button launches a coroutine in the given scope. That coroutine asks a
 * GoogleLocationProvider built from context for a location and sends any non-null result as an
 * UpdateLocation action.
 */
package org.dalrevio.airlykmm.android.report

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.android.maps.utils.GoogleLocationProvider
import org.dalrevio.airlykmm.viewmodel.ReportPollutionViewModel
import org.dalrevio.airlykmm.android.R

@Composable
private fun ReportPollutionContentLambda2_1(
    permissionGranted: Boolean,
    state: ReportPollutionViewModel.State,
    performAction: (ReportPollutionViewModel.Action) -> Unit,
    coroutineScope: CoroutineScope,
    context: Context,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(id = R.string.report_pollution_rate_my_air_title),
            modifier = Modifier.align(Alignment.CenterStart),
            color = Color.White,
            fontSize = 18.sp,
        )

        // If either condition is false, the button is not composed at all, so no location request
        // can start.
        if (permissionGranted && state.reportState == ReportPollutionViewModel.ReportState.Rate) {
            IconButton(
                modifier = Modifier.align(alignment = Alignment.CenterEnd),
                onClick = {
                    coroutineScope.launch {
                        // A new provider is created on each tap, and the request runs inside the
                        // launched coroutine rather than in the click handler.
                        with(GoogleLocationProvider(context).requestLocation()) {
                            // A null location is dropped and no action is sent.
                            if (this != null) {
                                performAction(
                                    ReportPollutionViewModel.Action.UpdateLocation(this)
                                )
                            }
                        }
                    }
                },
            ) {
                // The content description is null, so the icon has no spoken label of its own.
                Icon(imageVector = Icons.Filled.LocationOn, contentDescription = null)
            }
        }
    }
}
