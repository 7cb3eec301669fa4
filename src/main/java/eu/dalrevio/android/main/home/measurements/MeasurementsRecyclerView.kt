/*
 * A grid of measurement cards that renders view states and handles expanding and collapsing items.
 * render either rebuilds the adapter's items from a DataState, or handles a clicked index by
 * opening the airlypedia screen and logging an analytics event. A DataState clears the items on
 * Idle or Loading, shows a retry snackbar on Failure, and builds header, sponsor and sorted
 * measurement items on Success. expandItem and collapseItems switch between one and two columns
 * and swap the item decoration through a delegate. The snackbar reference and the adapter's items
 * are the state shared across calls.
 */
package eu.dalrevio.android.main.home.measurements

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bj.DimenMargin
import bj.MarginItemDecoration
import com.google.android.material.snackbar.Snackbar
import eu.dalrevio.android.R
import eu.dalrevio.android.airlypedia.AirlypediaItemType
import jb.showRetrySnackbar
import jd.Observable
import je.PublishSubject
import java.io.Serializable
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import q9.analyticsTracker
import tb.*
import u9.AnalyticsEvent
import vb.Measurement
import wb.DataState
import widget.WorkingRecyclerView

class MeasurementsRecyclerView(context: Context, attrs: AttributeSet) : WorkingRecyclerView(context, attrs),
    MeasurementsView {

    private val measurementsAdapter = MeasurementsAdapter(context.getSharedPreferences("rate_card_info", Context.MODE_PRIVATE))
    private val clickSubject = PublishSubject.create<Unit>()
    /**
     * Kept so that a later Idle, Loading or Success render can dismiss the retry snackbar.
     */
    private var snackbar: Snackbar? = null

    /**
     * Each assignment swaps the decoration on this view through ItemDecorationDelegate; the value
     * starts as null.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? by ItemDecorationDelegate(this)

    init {
        layoutManager = GridLayoutManager(context, 2)
        adapter = measurementsAdapter
        isNestedScrollingEnabled = false
    }

    /**
     * Resolved from the theme on every read, and converted from the attribute's dimension data to
     * whole pixels using the current display metrics.
     */
    private val actionBarSize
        get() = TypedValue().also { context.theme.resolveAttribute(R.attr.actionBarSize, it, true) }
                .run { TypedValue.complexToDimensionPixelSize(data, resources.displayMetrics) }

    private val gridLayoutManager get() = layoutManager as GridLayoutManager

    override fun getRetryClicks(): Observable<Unit> = measurementsAdapter.retryClicks

    override fun render(measurementsViewState: MeasurementsViewState) {
        when (measurementsViewState) {
            is MeasurementsViewState.Data -> {
                with(measurementsViewState.state) {
                    // Idle and Loading both empty the grid and drop any retry snackbar.
                    if (this == DataState.Idle || this is DataState.Loading) {
                        measurementsAdapter.items = emptyList()
                        snackbar?.dismiss()
                        snackbar = null
                    } else if (this is DataState.Failure) {
                        // Failure leaves the current items in place and only adds a snackbar whose
                        // retry action goes to RetryListener.
                        snackbar = showRetrySnackbar(this@MeasurementsRecyclerView, RetryListener(this@MeasurementsRecyclerView))
                    } else if (this is DataState.Success) {
                        snackbar?.dismiss()
                        snackbar = null

                        val station = this.station
                        // This is null when the station has no measurements, or when the first
                        // measurement has no level or no value.
                        val indexInState = station.measurements.firstOrNull()?.level?.value?.toInt()

                        // The header and sponsor items always lead the list. The sponsor color is
                        // parsed from the first CAQI measurement's level color, so "#FF0000" gives
                        // opaque red. It falls back to white when there is no CAQI measurement or
                        // no color. Color.parseColor throws IllegalArgumentException on a string
                        // it can't parse.
                        val items = listOf<MeasurementsItem>(MeasurementsItem.HeaderItem(indexInState)) + listOf(
                            MeasurementsItem.SponsorItem(
                                station.sponsor,
                                station.measurements.firstOrNull { it is Measurement.CAQI }?.level?.color
                                    ?.let { Color.parseColor(it) } ?: Color.WHITE
                            )
                        )
                        val logo = station.sponsor?.logo
                        // sortedWith binds tighter than +, so ItemComparator orders only the
                        // mapped measurements, which then follow the two leading items. The when
                        // has no else branch, so it must cover every Measurement subtype for this
                        // to compile.
                        measurementsAdapter.items = items + station.measurements
                                .map { measurement ->
                                    when (measurement) {
                                        is Measurement.CAQI -> MeasurementsItem.CaqiItem(measurement, logo)
                                        is Measurement.Pm -> MeasurementsItem.PmItem(measurement)
                                        is Measurement.PmSecondary -> MeasurementsItem.PmSecondaryItem(measurement)
                                        is Measurement.Temperature -> MeasurementsItem.TemperatureItem(measurement)
                                        is Measurement.Humidity -> MeasurementsItem.HumidityItem(measurement)
                                        is Measurement.Pressure -> MeasurementsItem.PressureItem(measurement)
                                        is Measurement.No2 -> MeasurementsItem.No2Item(measurement)
                                        is Measurement.O3 -> MeasurementsItem.O3Item(measurement)
                                        is Measurement.Co -> MeasurementsItem.CoItem(measurement)
                                        is Measurement.So2 -> MeasurementsItem.So2Item(measurement)
                                    }
                                }
                                .sortedWith(ItemComparator())
                    }
                }
            }
            is MeasurementsViewState.ItemClicked -> {
                // getItemAt clamps large indexes and returns null for an empty list or a negative
                // index; in that case nothing happens.
                getItemAt(measurementsViewState.index)?.run {
                    // PmSecondary opens the Pm entry, and header, sponsor, No2, O3, Co and So2
                    // items all fall back to Caqi.
                    val itemType = when (this) {
                        is MeasurementsItem.CaqiItem -> AirlypediaItemType.Caqi
                        is MeasurementsItem.PmItem -> AirlypediaItemType.Pm
                        is MeasurementsItem.PmSecondaryItem -> AirlypediaItemType.Pm
                        is MeasurementsItem.HumidityItem -> AirlypediaItemType.Humidity
                        is MeasurementsItem.TemperatureItem -> AirlypediaItemType.Temperature
                        is MeasurementsItem.PressureItem -> AirlypediaItemType.Pressure
                        else -> AirlypediaItemType.Caqi
                    }
                    findNavController().navigate(R.id.action_homeFragment_to_airlypediaActivity, with(Bundle()) {
                        // The itemType key is written as Parcelable or as Serializable, depending
                        // on what AirlypediaItemType implements; if it is neither, the bundle is
                        // sent without itemType.
                        if (Parcelable::class.java.isAssignableFrom(AirlypediaItemType::class.java)) {
                            // Parcelable
                            this.putParcelable("itemType", itemType as Parcelable)
                        } else if (Serializable::class.java.isAssignableFrom(AirlypediaItemType::class.java)) {
                            // Serializable
                            this.putSerializable("itemType", itemType)
                        }
                        // with returns the last value of its block, so the filled Bundle itself is
                        // what navigate receives.
                        this
                    })

                    // Unlike the navigation type above, PmSecondary gets its own analytics event,
                    // and items with no match are logged as OTHER_ITEM.
                    context.analyticsTracker().track(when (this) {
                        is MeasurementsItem.CaqiItem -> AnalyticsEvent.OPEN_CAQI
                        is MeasurementsItem.PmItem -> AnalyticsEvent.OPEN_PM
                        is MeasurementsItem.PmSecondaryItem -> AnalyticsEvent.OPEN_PM_SECONDARY
                        is MeasurementsItem.TemperatureItem -> AnalyticsEvent.OPEN_TEMPERATURE
                        is MeasurementsItem.HumidityItem -> AnalyticsEvent.OPEN_HUMIDITY
                        is MeasurementsItem.PressureItem -> AnalyticsEvent.OPEN_PRESSURE
                        else -> AnalyticsEvent.OTHER_ITEM
                    })
                }
            }
        }
    }

    override fun getItemClickIndexes(): Observable<Int> = measurementsAdapter.itemClickIndexes
    override fun clicks(): Observable<Unit> = clickSubject
    val itemClicks: Observable<Int> get() = (adapter as MeasurementsAdapter).itemClicks

    // Positions past the end fall back to the last item
    fun getItemAt(position: Int): MeasurementsItem? {
        val items = measurementsAdapter.items
        // adapter!! throws if no adapter is set. For example, with itemCount 6, position 9 reads
        // index 5. A negative position, or an empty adapter that gives lastIndex -1, yields null
        // from getOrNull.
        val lastIndex = adapter!!.itemCount - 1
        return items.getOrNull(if (position > lastIndex) lastIndex else position)
    }

    /**
     * Switches to a single column with the full margin and the action bar height passed to the
     * decoration; position is used only to choose the analytics event.
     */
    fun expandItem(position: Int) {
        gridLayoutManager.spanCount = 1
        measurementsAdapter.expanded = true
        itemDecoration = MeasurementsItemDecoration(R.dimen.home_measurements_item_margin_full, actionBarSize)

        getItemAt(position)?.run {
            context.analyticsTracker().track(when (this) {
                is MeasurementsItem.CaqiItem -> AnalyticsEvent.EXPAND_CAQI
                is MeasurementsItem.PmItem -> AnalyticsEvent.EXPAND_PM
                is MeasurementsItem.PmSecondaryItem -> AnalyticsEvent.EXPAND_PM_SECONDARY
                is MeasurementsItem.TemperatureItem -> AnalyticsEvent.EXPAND_TEMPERATURE
                is MeasurementsItem.HumidityItem -> AnalyticsEvent.EXPAND_HUMIDITY
                is MeasurementsItem.PressureItem -> AnalyticsEvent.EXPAND_PRESSURE
                else -> AnalyticsEvent.OTHER_ITEM
            })
        }
    }

    fun collapseItems() {
        // Goes back to two columns with the short margin decoration; unlike expandItem, nothing is
        // tracked.
        gridLayoutManager.spanCount = 2
        measurementsAdapter.expanded = false
        itemDecoration = MarginItemDecoration(DimenMargin(R.dimen.home_measurements_item_margin_short), null)
    }

    /**
     * afterChange runs after every assignment, even when the same instance is assigned again, in
     * which case it is removed and then added back; a null old or new value is skipped.
     */
    private class ItemDecorationDelegate(private val recyclerView: MeasurementsRecyclerView) :
        ObservableProperty<RecyclerView.ItemDecoration?>(null) {
        override fun afterChange(property: KProperty<*>, oldValue: RecyclerView.ItemDecoration?, newValue: RecyclerView.ItemDecoration?) {
            oldValue?.let { recyclerView.removeItemDecoration(it) }
            newValue?.let { recyclerView.addItemDecoration(it) }
        }
    }
}
