/*
 * Refreshes one favourite-location home-screen widget as a WorkManager coroutine job. buildData
 * writes the target point into the job's input, and dalrevioPoint reads it back. doWork finds the
 * Glance widget whose stored state holds that location, marks it loading, fetches measurements,
 * then saves either a full state or an error flag. Every state change goes through
 * updateWidgetState, which writes the Glance preferences first and only then redraws the widget.
 */
package org.dalrevio.airlykmm.android.widget.favorite

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import kotlinx.coroutines.flow.first
import org.dalrevio.airlykmm.android.widget.currentlocation.WidgetState
import org.dalrevio.airlykmm.android.widget.utils.WidgetStateHelper
import org.dalrevio.airlykmm.infrastructure.datasource.BasicMeasurementDataSource
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.SmallWidgetItem
import org.dalrevio.domain.model.TemperatureUnit
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class SmallWidgetWorker(
    private val appContext: Context,
    workerParams: WorkerParameters,
    private val dataSource: BasicMeasurementDataSource,
    private val userPrefs: UserPreferences,
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Rebuilt from inputData on each access. Yields null when either coordinate is absent or is
     * not a Double: with latitude present and longitude missing, longitude becomes
     * Double.MIN_VALUE and the check below returns null.
     */
    private val dalrevioPoint: DalrevioPoint?
        get() {
            // The safe cast already gives null for a missing or non-Int id, and let also turns -1
            // into null, so the point then has no installation.
            val id = (inputData.keyValueMap[INSTALLATION_ID_KEY] as? Int)
                .let { if (it == -1) null else it }

            // Double.MIN_VALUE marks a missing coordinate
            val longitude = inputData.keyValueMap[WIDGET_LONGITUDE_KEY] as? Double
                ?: Double.MIN_VALUE
            val latitude = inputData.keyValueMap[WIDGET_LATITUDE_KEY] as? Double
                ?: Double.MIN_VALUE

            val coordinates = DalrevioLatLng(latitude, longitude)
            if (coordinates.latitude == Double.MIN_VALUE || coordinates.longitude == Double.MIN_VALUE) return null

            return DalrevioPoint(
                coordinates.latitude,
                coordinates.longitude,
                id
            )
        }

    override suspend fun doWork(): Result {
        // Without a usable point the job fails at once, before any widget state is written.
        val point = dalrevioPoint ?: return Result.failure()

        val glanceIds = GlanceAppWidgetManager(appContext)
            .getGlanceIds(FavouriteGlanceWidget::class.java)
        // Reads each placed widget's stored preferences in turn and takes the first whose stored
        // location matches point.location. If none matches, the job fails with no writes.
        val glanceId = glanceIds.find { glanceId ->
            val state = FavouriteGlanceWidget().getAppWidgetState<Preferences>(appContext, glanceId)
            WidgetStateHelper.isStored(state.toMutablePreferences(), point.location)
        } ?: return Result.failure()

        // Writing loading before the network call lets the widget redraw in its loading state
        // while fetch runs.
        updateWidgetState(glanceId) { data: MutablePreferences ->
            WidgetStateHelper.setLoading(data)
        }

        // Reads the index type once, from the first value the preferences flow emits, before
        // fetching.
        val indexType = userPrefs.indexType.first()
        val fetched = dataSource.fetch(point)
            .onSuccess { measurements ->
                val item = SmallWidgetItem(
                    measurements.indexValue.getIndex()?.toDouble(),
                    measurements.indexValue.color,
                    measurements.temperature?.value?.toDouble(),
                    measurements.address
                )
                // Falls back to Celsius when the temperature or its unit is absent.
                val temperatureUnit = measurements.temperature?.enumUnit ?: TemperatureUnit.CELSIUS
                // Holds the current device time in the locale's short time format, taken when this
                // refresh succeeds.
                val updateTime = DateTime().toString(DateTimeFormat.shortTime())
                val state = WidgetState(
                    item,
                    point.location,
                    indexType = indexType,
                    temperatureUnit = temperatureUnit,
                    measurementTime = updateTime,
                    loading = false,
                    error = false
                )
                updateWidgetState(glanceId) { data: MutablePreferences ->
                    WidgetStateHelper.save(data, state)
                }
                Result.success()
            }
            .onFailure {
                // Replaces the loading state with an error flag, so the widget does not stay in
                // loading after a failed fetch.
                updateWidgetState(glanceId) { data: MutablePreferences ->
                    WidgetStateHelper.setError(data)
                }
                Result.failure()
            }
        // The job's outcome comes from whether fetch succeeded.
        return if (fetched.isSuccess) Result.success() else Result.failure()
    }

    /**
     * Applies update to this widget's Glance preferences, then asks a new FavouriteGlanceWidget to
     * re-render that glanceId.
     */
    private suspend fun updateWidgetState(
        glanceId: GlanceId,
        update: (MutablePreferences) -> Unit,
    ) {
        val widget = FavouriteGlanceWidget()
        updateAppWidgetState(appContext, glanceId) {
            update(it)
        }
        // Runs after the state write, so the redraw reads the preferences just saved.
        widget.update(appContext, glanceId)
    }

    companion object {

        private const val INSTALLATION_ID_KEY = "widget_installation_id_key"
        private const val WIDGET_LONGITUDE_KEY = "widget_longitude_key"
        private const val WIDGET_LATITUDE_KEY = "widget_latitude_key"

        /**
         * These keys must match those read by dalrevioPoint. Coordinates go in as Double and the id
         * as Int, because the reader casts to exactly those types; pass -1 for no installation.
         */
        fun buildData(installationId: Int, location: DalrevioLatLng): Data {
            return workDataOf(
                INSTALLATION_ID_KEY to installationId,
                WIDGET_LATITUDE_KEY to location.latitude,
                WIDGET_LONGITUDE_KEY to location.longitude
            )
        }
    }
}
