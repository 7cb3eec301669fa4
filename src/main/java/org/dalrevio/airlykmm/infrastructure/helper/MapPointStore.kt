/*
 * Holds the latest map point and point colour as shared flows that replay one value, so a
 * collector that subscribes after an emission still receives the most recent value.
 */
package org.dalrevio.airlykmm.infrastructure.helper

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.dalrevio.domain.model.DalrevioPoint

class MapPointStore {

    /**
     * Null is a valid emission here and replaces any earlier point for new collectors.
     */
    private val _point = MutableSharedFlow<DalrevioPoint?>(1)
    private val _pointColor = MutableSharedFlow<String>(1)

    val point: SharedFlow<DalrevioPoint?> get() = _point
    val pointColor: SharedFlow<String> get() = _pointColor

    suspend fun savePoint(point: DalrevioPoint?) {
        _point.emit(point)
    }

    suspend fun updatePointColor(color: String) {
        _pointColor.emit(color)
    }
}
