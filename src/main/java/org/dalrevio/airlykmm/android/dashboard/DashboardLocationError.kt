/*
 * Handles errors from the location flow: it logs the cause with Timber, then calls
 * updateWithTelephoneService and forwards each code that callback yields as an
 * UpdateWithCountryCode action.
 */
package org.dalrevio.airlykmm.android.dashboard

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel
import org.dalrevio.domain.model.DalrevioLatLng
import timber.log.Timber

internal suspend fun FlowCollector<DalrevioLatLng>.handleLocationError(
    context: Context,
    performAction: (DashboardViewModel.Action) -> Unit,
    cause: Throwable,
) {
    Timber.e(cause, "Location error in Dashboard screen")
    updateWithTelephoneService(context) { code ->
        performAction(DashboardViewModel.Action.UpdateWithCountryCode(code))
    }
}
