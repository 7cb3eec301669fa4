/*
 * Holds one measurement with its index and the horizontal span from xStart to xEnd.
 */
package org.dalrevio.airlykmm.android.commonui.chart

import org.dalrevio.domain.model.SingleMeasurement

data class BarArea(
        val index: Int,
        val xStart: Float,
        val xEnd: Float,
        val data: SingleMeasurement
)
