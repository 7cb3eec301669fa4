/*
 * A view model for a map screen that holds a MapsState, keeps it in step with stored map points
 * and preferences, and turns MapsEvent values emitted into viewEvents into state changes and
 * background fetches. The init block starts collectors for the stores and one collector for
 * events, and each event handler either sets state or launches an IO coroutine that calls a
 * repository. Selecting a point or tapping the map goes through fetchInstallationDetail, which
 * runs four loads in parallel. Only the detail load is tracked in installationJob, so a later
 * selection or ResetState can cancel it. Tile markers are pulled on demand by fetchMarkersForTile,
 * using whichever pollutant layer is stored at call time.
 */
package org.dalrevio.ui_maps

import analytics.AnalyticsTracker
import androidx.appcompat.app.LayoutIncludeDetector
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import maps.MapsEvent
import maps.MapsState
import network.ApiResult
import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.DalrevioLatLng
import org.dalrevio.data.model.DalrevioMapPoint
import org.dalrevio.data.model.ContentTheme
import org.dalrevio.data.model.MapRegionCorners
import org.dalrevio.data.model.PartialDetailItem
import org.dalrevio.data.model.PermissionResult
import org.dalrevio.data.model.PollutantLayer
import org.dalrevio.data.model.TemperatureUnit
import org.dalrevio.data.model.TileLayer
import repository.HomeStore
import repository.InstallationRepository
import repository.MapPointCache
import repository.MapPointRepository
import repository.NearbyRepository
import repository.PlaceRepository
import repository.RegionRepository
import repository.TileRepository
import review.InAppReviewRepository
import store.MapPointStore
import store.PreferenceStore
import timber.log.Timber

class MapsViewModel(
    private val mapPointRepository: MapPointRepository,
    private val installationRepository: InstallationRepository,
    private val homeStore: HomeStore,
    private val tileRepository: TileRepository,
    private val layoutIncludeDetector: LayoutIncludeDetector,
    private val mapPointCache: MapPointCache,
    private val placeRepository: PlaceRepository,
    private val nearbyRepository: NearbyRepository,
    private val regionRepository: RegionRepository,
    private val mapPointStore: MapPointStore,
    private val preferenceStore: PreferenceStore,
    private val inAppReviewRepository: InAppReviewRepository,
    private val analyticsTracker: AnalyticsTracker,
) : BaseViewModel<MapsState>(MapsState()) {
    /**
     * The UI emits events here and the collector in init handles them; with no replay, an event
     * emitted while nothing is collecting is not kept.
     */
    val viewEvents = MutableSharedFlow<MapsEvent>()
    val temperatureUnits: Flow<TemperatureUnit> = preferenceStore.temperatureUnit()
    val aqiTypes: Flow<AirQualityIndexType> = preferenceStore.aqiType()
    val contentThemes: Flow<ContentTheme> = preferenceStore.contentTheme()

    /**
     * Holds only the detail load; the measurement, count and nearby loads are not tracked and run
     * to completion even after a newer selection.
     */
    private var installationJob: Job? = null

    companion object {
        const val DEFAULT_SHEET_HEIGHT = 382f
        const val COLLAPSED_SHEET_HEIGHT = 238f
    }

    /**
     * Launches measurements, count, nearby and detail loads as independent IO coroutines, so they
     * finish in any order. A map tap arrives here with installationId null and isNew true, while a
     * marker click passes the marker's own id and isNew false.
     */
    fun fetchInstallationDetail(mapPoint: DalrevioMapPoint, isNew: Boolean) {
        if (mapPoint.openMeasurementView) {
            launchSetState { copy(selectedMapPoint = null) }
        }

        val installationId = mapPoint.installationId
        val location = mapPoint.location
        val isDalrevio = mapPoint.isDalrevio

        viewModelScope.launch(Dispatchers.IO) {
            loadMeasurements(installationId, location, isDalrevio = isDalrevio, isNew = isNew)
        }
        viewModelScope.launch(Dispatchers.IO) { loadInstallationCount(installationId, location) }
        viewModelScope.launch(Dispatchers.IO) { loadNearbyInstallations(installationId, location) }

        // Cancel the previous job before starting a new one.
        installationJob?.cancel()
        // Assigned right after the cancel, so ResetState and the next selection always cancel the
        // most recent detail load.
        installationJob = viewModelScope.launch(Dispatchers.IO) {
            loadInstallationDetail(installationId, location)
        }

        // Runs on the main dispatcher apart from the loads, and updates review state only when the
        // repository reports eligibility.
        viewModelScope.launch {
            if (!inAppReviewRepository.isEligible()) return@launch
            inAppReviewRepository.store.updateReviewState()
        }
    }

    /**
     * Reads the pollutant layer once with first(), so changing the layer affects only later calls.
     * For tile x=3, y=5, z=4 a Failure is logged and gives an empty list, and any other
     * non-Success result also yields an empty list rather than an exception.
     */
    suspend fun fetchMarkersForTile(x: Int, y: Int, z: Int): List<TileLayer> {
        val type = preferenceStore.pollutantLayer().first()

        return when (val response = tileRepository.api.fetchLayers(x, y, z, type)) {
            is ApiResult.Success -> response.layers
            is ApiResult.Failure -> Timber.d(response.error, "Error fetching tile layers").let { emptyList() }
            else -> emptyList()
        }
    }

    fun onPermissionResult(result: PermissionResult) {
        launchSetState {
            when (result) {
                PermissionResult.DENIED -> copy(hasPermission = false)
                PermissionResult.GRANTED -> copy(hasPermission = true)
                // Asking to show the dialog also marks permission as missing; Dismiss later clears
                // only the dialog flag.
                PermissionResult.SHOW_DIALOG -> copy(hasPermission = false, showPermissionDialog = true)
            }
        }
    }

    /**
     * Each helper from here down forwards to one repository or store call and drops any return
     * value, so callers only trigger the work.
     */
    private suspend fun loadMeasurements(installationId: Int?, location: DalrevioLatLng, isDalrevio: Boolean, isNew: Boolean) {
        mapPointRepository.fetchMeasurements(installationId, location, isDalrevio, isNew)
    }

    private suspend fun loadInstallationCount(installationId: Int?, location: DalrevioLatLng) {
        installationRepository.fetchInstallationCount(installationId, location)
    }

    private suspend fun loadNearbyInstallations(installationId: Int?, location: DalrevioLatLng) {
        nearbyRepository.fetchNearbyInstallations(installationId, location)
    }

    private suspend fun loadInstallationDetail(installationId: Int?, location: DalrevioLatLng) {
        installationRepository.fetchInstallationDetail(installationId, location)
    }

    private suspend fun loadRegion(corners: MapRegionCorners) {
        regionRepository.fetchRegion(corners)
    }

    /**
     * Writing the preference is enough: the pollutantLayer collector in init then updates
     * selectedChip, and the next tile fetch uses the new layer.
     */
    private suspend fun loadPollutantLayer(layer: PollutantLayer) {
        preferenceStore.setPollutantLayer(layer)
    }

    private suspend fun loadDetailItem(item: PartialDetailItem, location: DalrevioLatLng) {
        mapPointCache.fetchDetailItem(item, location)
    }

    private suspend fun searchPlaces(text: String) {
        placeRepository.searchPlaces(text)
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // selectedMapPoint mirrors every emission of the store rather than being set directly
            // by a click.
            mapPointStore.getMapPoints().collectAndSetState { copy(selectedMapPoint = it) }
        }
        viewModelScope.launch(Dispatchers.IO) {
            preferenceStore.pollutantLayer().collectAndSetState { copy(selectedChip = it) }
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Each AQI type emission clears the tiles and sets isAqiSelected; the emitted value
            // itself is not read.
            preferenceStore.aqiType().collectAndSetState { copy(tiles = emptyList(), isAqiSelected = true) }
        }

        viewModelScope.launch {
            // Events are handled one at a time on the main dispatcher; handlers that need IO
            // launch their own coroutine and return at once, so a slow fetch does not hold up the
            // next event.
            viewEvents.collect { event ->
                when (event) {
                    MapsEvent.ResetState -> {
                        launchSetState { copy(selectedMapPoint = null) }
                        // Cancels only the detail load; loads already started for measurements,
                        // count and nearby keep running.
                        installationJob?.cancel()
                    }
                    MapsEvent.RequestPermission -> onPermissionResult(PermissionResult.SHOW_DIALOG)
                    MapsEvent.Dismiss -> launchSetState { copy(showPermissionDialog = false) }
                    MapsEvent.ResetCamera -> launchSetState { copy(isInitialLoading = false) }

                    is MapsEvent.RegionChanged -> viewModelScope.launch(Dispatchers.IO) { loadRegion(event.location) }
                    is MapsEvent.MapPointClicked -> {
                        // A point with no installation id is tracked with a null parameter instead
                        // of the text "null", because of the safe call before toString.
                        val analyticsParams = bundleOf("installation_id" to event.mapPoint.installationId?.toString())
                        analyticsTracker.track("map_sensor_clicked", analyticsParams)

                        fetchInstallationDetail(event.mapPoint, isNew = false)
                    }
                    is MapsEvent.MapTapped -> fetchInstallationDetail(
                        DalrevioMapPoint(
                            location = event.location,
                            installationId = null,
                            isDalrevio = false,
                            openMeasurementView = event.openMeasurementView,
                        ),
                        isNew = true,
                    )
                    is MapsEvent.PollutantLayerSelected -> viewModelScope.launch(Dispatchers.IO) {
                        loadPollutantLayer(event.chip)
                    }
                    is MapsEvent.PlaceSelected -> launchSetState { copy(selectedAddress = event.place) }
                    is MapsEvent.DetailItemClicked -> event.item.location?.let {
                        viewModelScope.launch(Dispatchers.IO) { loadDetailItem(event.item, it) }
                    }
                    is MapsEvent.TermClicked -> launchSetState {
                        copy(selectedTerm = event.term)
                    }
                    is MapsEvent.CameraMoved -> {
                        // The zoom value is stored in cameraPosition together with the new center.
                        launchSetState { copy(cameraPosition = event.zoom, cameraCenter = event.location) }
                    }
                    is MapsEvent.DalrevioVisibilityChanged -> {
                        launchSetState { copy(isDalrevioVisible = event.isVisible) }
                    }
                    is MapsEvent.SearchTextChanged -> {
                        viewModelScope.launch(Dispatchers.IO) { searchPlaces(event.text) }
                        Timber.e("Search text changed with text: ${event.text}")
                    }
                }
            }
        }
    }
}
