/*
 * Models one weather item's UI state as loading, failed, or loaded with the item.
 */
package org.dalrevio.airlykmm.uistate

import org.dalrevio.domain.model.WeatherItem

sealed class WeatherItemState {
    object Loading : WeatherItemState()
    object Error : WeatherItemState()
    data class Data(val item: WeatherItem) : WeatherItemState()
}
