package org.dalrevio.airlykmm.android.ranking

import kotlinx.coroutines.flow.FlowCollector
import org.dalrevio.domain.model.DalrevioLatLng
import timber.log.Timber

/**
 * Emits nothing to the collector; the error is only passed to Timber.e with a fixed message.
 */
private suspend inline fun FlowCollector<DalrevioLatLng>.handleLocationError(e: Throwable) {
    Timber.e(e, "Location error in Dashboard screen")
}
