/*
 * Collects view-model events for as long as the flow runs. An OpenDetailScreen event becomes a
 * DalrevioMapPoint written to the shared detail state, ReportPollution triggers navigation, and
 * every other event is ignored.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow
import org.dalrevio.airlykmm.viewmodel.MapsViewModel

internal suspend fun collectMapsScreenEvents(
    lifecycleAwareEvents: Flow<MapsViewModel.Event>,
    navigateToReportPollution: () -> Unit,
    detailScreenData: MutableState<DalrevioMapPoint?>,
) {
    lifecycleAwareEvents.collect { event ->
        when (event) {
            is MapsViewModel.Event.OpenDetailScreen -> {
                // Replacing the whole value makes Compose readers of this state update. isSensor
                // comes from the event itself, not from its point.
                detailScreenData.value = DalrevioMapPoint(
                    latitude = event.point.latitude,
                    longitude = event.point.longitude,
                    installationId = event.point.installationId,
                    isDalrevio = event.point.isDalrevio,
                    isSensor = event.isSensor
                )
            }

            MapsViewModel.Event.ReportPollution -> navigateToReportPollution()

            else -> Unit
        }
    }
}
