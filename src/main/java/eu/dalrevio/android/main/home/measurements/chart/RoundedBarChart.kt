/*
 * A bar chart with rounded bars and X-axis drawing. The constructor installs
 * RoundedBarChartRenderer and RoundedXAxisRenderer with an 8 px radius. It then turns off the
 * description, legend, grid, shadows and zoom, and pins both Y axes to start at zero.
 * enableInteraction and disableInteraction switch between a touchable mode with value and X labels
 * and a compact mode without them. Those two methods change drawValues only on the data set at the
 * time of the call, and setData does not touch drawValues. So a mode must be chosen after setData
 * for its value-label setting to reach new data.
 */
package eu.dalrevio.android.main.home.measurements.chart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import e.b_2
import eu.dalrevio.android.R
import cleanup.ChartReleaser
import charts.RoundedBarChartRenderer
import charts.RoundedXAxisRenderer
import java.util.Objects

class RoundedBarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : BarChart(context, attrs) {

        /**
         * Assigned in init, so it is always initialized once construction has finished.
         */
        private lateinit var xAxisRenderer: RoundedXAxisRenderer

        init {
                // Replaces the default renderer before any data is drawn.
                renderer = RoundedBarChartRenderer(this, animator, viewPortHandler, radiusPixels = 8F)

                // Receives the left axis transformer, so X positions are mapped through the left Y
                // axis's value-to-pixel transform.
                xAxisRenderer = RoundedXAxisRenderer(
                        viewPortHandler = viewPortHandler,
                        xAxis = xAxis,
                        trans = mLeftAxisTransformer,
                        drawingForecastLogoEnabled = false,
                        radiusPixels = 8
                )

                setXAxisRenderer(xAxisRenderer)

                description.isEnabled = false

                setDrawGridBackground(false)

                // Value labels sit on top of the bars. They stay visible only while drawValues is
                // on for the current data.
                setDrawValueAboveBar(true)

                setDrawBarShadow(false)
                extraBottomOffset = 10F
                extraTopOffset = 2F

                isDoubleTapToZoomEnabled = false
                setScaleEnabled(false)

                legend.isEnabled = false

                xAxis.apply {
                        position = XAxis.XAxisPosition.BOTTOM
                        setDrawAxisLine(false)
                        setDrawGridLines(false)

                        xOffset = 16F
                        textColor = b_2.a(context, R.color.home_chart_text)
                        textSize = 12F
                }

                axisLeft.apply {
                        setDrawAxisLine(false)
                        setDrawGridLines(false)

                        setDrawLabels(false)

                        // Both Y axes start at 0, so bars grow from a zero baseline even when
                        // every value is large.
                        axisMinimum = 0F
                }

                axisRight.apply {
                        setDrawAxisLine(false)
                        setDrawGridLines(false)

                        setDrawLabels(false)

                        axisMinimum = 0F
                }
        }

        /**
         * Enables touch, value labels and X labels. The X axis gets 0.45 units of padding on each
         * side, which is more than half of the 0.57 bar width set in setData.
         */
        fun enableInteraction() {
                setTouchEnabled(true)
                (data as? BarData)?.run {
                        setDrawValues(true)
                }
                // Only the X axis spacing is set here. The zero bottom spacing that
                // disableInteraction puts on the Y axes stays in effect after switching back.
                xAxis.apply {
                        setDrawLabels(true)
                        spaceMax = 0.45F
                        spaceMin = 0.45F
                }
        }

        /**
         * Compact mode: no touch, no labels, and no X padding on the left.
         */
        fun disableInteraction() {
                setTouchEnabled(false)
                (data as? BarData)?.run {
                        setDrawValues(false)
                }
                xAxis.apply {
                        setDrawLabels(false)
                        spaceMax = 0.45F
                        spaceMin = 0F
                }

                axisLeft.apply {
                        spaceBottom = 0F
                }

                axisRight.apply {
                        spaceBottom = 0F
                }
        }

        override fun onDetachedFromWindow() {
                super.onDetachedFromWindow()
                ChartReleaser.release(this)
        }

        fun setDrawingForecastLogoEnabled(enabled: Boolean) {
                Objects.requireNonNull(xAxisRenderer)
        }

        override fun setData(data: BarData?) {
                data?.apply {
                        // Width in X-axis units, so bars centred one unit apart leave a 0.43 gap
                        // between them.
                        barWidth = 0.57F
                        isHighlightEnabled = false
                        setValueTextSize(12F)
                        setValueTextColor(b_2.a(context, R.color.home_chart_text))

                        // Formats values with zero decimals, so 12.6 is shown as 13.
                        setValueFormatter(DefaultValueFormatter(0))
                }
                super.setData(data)
        }
}
