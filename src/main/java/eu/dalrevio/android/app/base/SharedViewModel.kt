/*
 * A ViewModel that passes a one-off "open map" event from navigateToMaps to whoever collects
 * mapEventFlow. It also exposes a map-ready flag as a shared flow.
 */
package eu.dalrevio.android.app.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.dalrevio.data.model.DalrevioMapPoint
import store.AirlyMapPointStore

class SharedViewModel @Inject constructor(val dalrevioMapPointStore: AirlyMapPointStore) : ViewModel() {
    /**
     * receiveAsFlow hands each sent Unit to only one collector. With the default capacity, send
     * suspends until a collector receives it.
     */
    val mapEvents = Channel<Unit>()
    val mapEventFlow = mapEvents.receiveAsFlow()

    fun navigateToMaps(mapPoint: DalrevioMapPoint) {
        viewModelScope.launch {
            // Saving first means the collector can read the stored point as soon as the event
            // arrives.
            dalrevioMapPointStore.storage.save(mapPoint)
            mapEvents.send(Unit)
        }
    }

    /**
     * There is no replay, so a value emitted while nobody collects is lost.
     */
    val mapReady: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val mapReadyState: SharedFlow<Boolean> = mapReady
}
