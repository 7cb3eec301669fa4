package org.dalrevio.airlykmm.android.ranking

import kotlinx.coroutines.flow.FlowCollector
import org.dalrevio.domain.model.DalrevioLatLng

/**
 * Emits nothing to the collector; the error is only passed to tk.a_2.a.c with a fixed message.
 */
private suspend inline fun FlowCollector<DalrevioLatLng>.handleLocationError(e: Throwable) {
    tk.a_2.a.c(e, "Location error in Dashboard screen")
}
