/*
 * A line chart view with fixed, non-interactive styling. The constructor turns off the
 * description, legend, grid background, zoom and the Y axes' lines and labels, leaving only text
 * labels under the X axis. setData styles each incoming data object before the base class gets it,
 * and detaching from the window passes the chart to ChartReleaser.
 */
package eu.dalrevio.android.main.home.measurements.chart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData
import e.b_2
import eu.dalrevio.android.R
import cleanup.ChartReleaser
import charts.LineChartBase
import charts.RoundValueFormatter

class GasChart constructor(context: Context, attrs: AttributeSet?) : LineChartBase(context, attrs) {

    init {

        setDrawGridBackground(false)
        description.isEnabled = false
        extraBottomOffset = 10F
        extraRightOffset = 20F

        isDoubleTapToZoomEnabled = false
        // With both double-tap zoom and scaling off, the chart has no zoom gesture.
        setScaleEnabled(false)

        legend.isEnabled = false

        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawAxisLine(false)
            setDrawGridLines(false)

            xOffset = 20F
            textColor = b_2.a(context, R.color.primaryText)
            textSize = 12F
        }

        axisLeft.apply {
            setDrawAxisLine(false)
            setDrawGridLines(false)

            setDrawLabels(false)
        }

        axisRight.apply {
            setDrawAxisLine(false)
            setDrawGridLines(false)

            setDrawLabels(false)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs after the superclass has finished its own detach handling.
        ChartReleaser.release(this)
    }

    /**
     * Styling goes onto the data before super.setData, so the base class receives it already
     * configured. A null data object skips the styling and is passed through as null.
     */
    override fun setData(data: LineData?) {
        data?.apply {
            isHighlightEnabled = false
            setValueTextSize(12F)
            setValueTextColor(b_2.a(context, R.color.primaryText))

            setValueFormatter(RoundValueFormatter(1F))
        }
        super.setData(data)
    }

}
