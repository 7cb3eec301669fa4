package org.dalrevio.airlykmm.viewmodel

import org.dalrevio.domain.model.InstallationDetail
import org.dalrevio.domain.model.SingleMeasurement

/**
 * Appends the current index as the last forecast entry, so three forecast points become four.
 */
internal fun addCurrentIndexValueToForecast(
    detail: InstallationDetail
): InstallationDetail {
    val currentValue = listOf(
        SingleMeasurement(detail.indexValue, detail.timestamp)
    )
    return detail.copy(forecast = detail.forecast + currentValue)
}
