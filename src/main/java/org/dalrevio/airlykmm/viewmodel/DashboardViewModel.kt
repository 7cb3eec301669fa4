/*
 * Drives the dashboard's main card, nearby installations, weather and community reports, keeping
 * everything in one State that is copied on each change. activate combines three preference flows
 * to trigger reloads, mirrors the favourites list into State, restores the saved main card mode
 * once, and decides whether the rate banner shows. Data loads follow one of two paths. For a
 * selected favourite, its details and nearest list are requested in parallel. For a plain
 * location, the nearest list comes first and its closest entry decides which installation supplies
 * the main measurement. A successful main measurement is followed by a weather fetch for the same
 * point.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.airlykmm.base.KMMAnalytics
import org.dalrevio.airlykmm.infrastructure.helper.MapPointStore
import org.dalrevio.airlykmm.uistate.WeatherItemState
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.InstallationDetailsRepository
import org.dalrevio.domain.contracts.NearestInstallationRepository
import org.dalrevio.domain.contracts.ReportPollutionRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.contracts.WeatherRepository
import org.dalrevio.domain.model.CommunityReport
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.DialogTerm
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.FavouritesSortOption
import org.dalrevio.domain.model.InstallationDetail
import org.dalrevio.domain.model.MainCardState
import org.dalrevio.domain.model.NearbyInstallation
import org.dalrevio.domain.model.Pollutant
import org.dalrevio.domain.model.PollutantLayer
import org.dalrevio.domain.model.SingleMeasurement
import org.dalrevio.domain.model.SponsorItem
import co.touchlab.kermit.Logger

/**
 * Puts the current index before the forecast entries (the card's first slot is "now"), so three
 * forecast points become four.
 */
internal fun addCurrentIndexValueToForecast(
    detail: InstallationDetail
): InstallationDetail {
    val currentValue = listOf(
        SingleMeasurement(detail.indexValue, detail.timestamp)
    )
    // copy returns a new detail, and each caller passes a fresh repository result through here
    // once before storing it, so the current value is never prepended twice.
    return detail.copy(forecast = currentValue + detail.forecast)
}

/**
 * Main card mode and favourite point are persisted through userPrefs, which lets activate restore
 * them when a new instance starts.
 */
class DashboardViewModel(
    private val nearestInstallationRepository: NearestInstallationRepository,
    private val weatherRepository: WeatherRepository,
    private val installationDetailsRepository: InstallationDetailsRepository,
    private val userPrefs: UserPreferences,
    private val mapPointStore: MapPointStore,
    private val favouriteRepository: FavouriteRepository,
    private val reportPollutionRepository: ReportPollutionRepository
) : BaseViewModel<DashboardViewModel.State, DashboardViewModel.Event, DashboardViewModel.Action>(State()) {

    init {
        activate()
    }

    override fun activate() {
        /**
         * Update when index type, temperature unit or pollutant changed
         */
        combine(
            userPrefs.indexType,
            userPrefs.temperatureUnit,
            userPrefs.indexPollutant
        ) { _, _, pollutant ->
            emitState(currentState.copy(pollutantLayer = pollutant))
            // Runs on every change to index type, temperature unit or pollutant, after each has
            // emitted at least once. Data is reloaded for the selected favourite, otherwise only
            // once a location is known.
            val favourite = currentState.selectedFavouriteLocation
            // The favourite path wins even when a location is also known, and pollutantLayer is
            // already updated in State before either reload starts.
            if (favourite != null) {
                getFavouriteDashboardData(favourite.dalrevioPoint)
            } else currentState.location?.let { loc ->
                getDashboardData(loc)
            }
        }
            .launchIn(viewModelScope)
        favouriteRepository
            .observeFavourites(FavouritesSortOption.DEFAULT)
            .onEach {
                // Clearing the selection first when the list becomes empty means a deleted last
                // favourite cannot stay selected.
                if (it.isEmpty())
                    emitState(currentState.copy(selectedFavouriteLocation = null))
                emitState(currentState.copy(favourites = it))
            }
            .launchIn(viewModelScope)

        viewModelScope.launch {
            // The stored mode is read once with first(); later mode changes only come from
            // actions.
            when (userPrefs.mainCardState.first()) {
                MainCardState.USER_LOCATION -> emitState(
                    currentState.copy(
                        selectedFavouriteLocation = null,
                        useFavouriteLocation = false,
                        useUserLocation = true
                    )
                )
                MainCardState.FAVOURITE -> {
                    // A FAVOURITE mode without a stored point, or whose point is no longer among
                    // the favourites, is downgraded to NONE and persisted, so the next start takes
                    // the NONE branch directly.
                    val point = userPrefs.mainCardFavouritePoint ?: run {
                        changeMainCardSettingsToNone()
                        return@launch
                    }
                    // Takes one snapshot of the favourites rather than waiting for the collector
                    // above to fill State.
                    val favourites = favouriteRepository
                        .observeFavourites(FavouritesSortOption.DEFAULT)
                        .first()
                    val selected = favourites.find { p -> p.dalrevioPoint == point } ?: run {
                        changeMainCardSettingsToNone()
                        return@launch
                    }

                    emitState(
                        currentState.copy(
                            selectedFavouriteLocation = selected,
                            useFavouriteLocation = true,
                            useUserLocation = false
                        )
                    )
                    // Only favourite mode loads data here; in USER_LOCATION mode nothing is
                    // fetched until a location arrives through an action.
                    getFavouriteDashboardData(selected.dalrevioPoint)
                }
                MainCardState.NONE -> {
                    changeMainCardSettingsToNone()
                }
                else -> Unit
            }
        }

        viewModelScope.launch {
            // The banner starts hidden and is shown only while the stored flag is false;
            // CloseRateMyAirBanner sets that flag.
            if (!userPrefs.userSeenRateMyAirBanner.first()) {
                emitState(currentState.copy(rateMyAirBannerVisible = true))
            }
        }
    }

    override suspend fun performAction(action: Action) {
        when (action) {
            is Action.SliderChange -> {
                // The float is truncated toward zero, so for example 2.7 becomes 2.
                emitState(currentState.copy(selectedForecast = action.value.toInt()))
            }
            is Action.ChangePollutantLayer -> userPrefs.changeIndexPollutant(action.layer)

            is Action.ShowTermAction -> {
                KMMAnalytics.logEvent(
                    "dashboard_infoBox_show",
                    mapOf("type" to (action.term?.name ?: ""))
                )
                emitState(currentState.copy(infoTerm = action.term))
            }
            Action.IndexInfoClosed -> {
                emitState(currentState.copy(indexInfoCardVisible = false))
            }
            is Action.NavigateToMaps -> {
                KMMAnalytics.logEvent("dashboard_navigateMap_click")
                // The point is saved before the event is sent, so it is already stored when the
                // event is handled.
                mapPointStore.savePoint(action.point)
                emitEvent(Event.NavigateToMaps(action.point))
            }
            is Action.Refresh -> {
                // Uses the same priority as activate: a selected favourite is reloaded by its
                // point, otherwise the last known location, and with neither nothing is fetched.
                val selectedFavouriteLocation = currentState.selectedFavouriteLocation

                if (selectedFavouriteLocation != null) {
                    selectedFavouriteLocation.dalrevioPoint?.let {
                        getFavouriteDashboardData(it)
                    }
                } else if(currentState.location != null) {
                    currentState.location?.let {
                        getDashboardData(it)
                    }
                } else {
                    println("")
                }
            }
            is Action.ChartsClick -> {
                KMMAnalytics.logEvent("dashboard_chartsButton_click")
                emitEvent(Event.NavigateToCharts(action.point))
            }
            Action.NavigateToReport -> emitEvent(Event.NavigateToReport)
            is Action.UpdateWithCountryCode -> {
                // Matching is exact and case-sensitive, so "DE" or any unlisted code takes the
                // last coordinates.
                val location = when (action.countryCode) {
                    "de" -> DalrevioLatLng(52.52000, 13.40490)                 // Berlin
                    "pl" -> DalrevioLatLng(52.23700, 21.01750)                 // Warsaw
                    "it" -> DalrevioLatLng(41.90270, 12.49630)                 // Rome
                    "ro" -> DalrevioLatLng(44.43960, 26.09630)                 // Bucharest
                    "gb" -> DalrevioLatLng(51.50980, -0.11800)                 // London
                    else -> DalrevioLatLng(50.04960, 19.94450)                 // Kraków
                }
                // getDashboardData stores this location in State, so later refreshes and
                // preference changes reuse it.
                getDashboardData(location)
            }
            is Action.LocationUpdate -> {
                getDashboardData(action.location)
            }
            is Action.ChangeFavouriteLocation -> {
                // Storing the favourite's location as well leaves Refresh a location to fall back
                // on after the selection is later cleared.
                emitState(currentState.copy(location = action.item.dalrevioPoint.location, selectedFavouriteLocation = action.item))
                userPrefs.saveMainCardFavourite(action.item.dalrevioPoint)
                getFavouriteDashboardData(action.item.dalrevioPoint)
            }
            is Action.UseFavouriteLocation -> {
                // Turning favourites on only records the mode; nothing is selected or loaded until
                // ChangeFavouriteLocation.
                if (action.checked) {
                    userPrefs.changeMainCardSettings(MainCardState.FAVOURITE)
                    emitState(
                        currentState.copy(
                            useFavouriteLocation = action.checked,
                            useUserLocation = false
                        )
                    )
                } else {
                    // Captured before the emit. A null useUserLocation does not equal false, so
                    // only an explicit off drops the card to NONE and may show the hint.
                    val wasUserLocationInactive = currentState.useUserLocation == false
                    emitState(
                        currentState.copy(
                            selectedFavouriteLocation = null,
                            useFavouriteLocation = action.checked
                        )
                    )
                    if (wasUserLocationInactive) {
                        checkConditionToDisplayNoSettingsAverse()
                        userPrefs.changeMainCardSettings(MainCardState.NONE)
                    }
                    userPrefs.saveMainCardFavourite(null)
                }
            }
            is Action.UseUserLocation -> {
                if (action.checked) {
                    emitState(currentState.copy(useFavouriteLocation = false))
                    userPrefs.changeMainCardSettings(MainCardState.USER_LOCATION)
                    userPrefs.saveMainCardFavourite(null)
                } else if (currentState.useFavouriteLocation == false) {
                    checkConditionToDisplayNoSettingsAverse()
                    userPrefs.changeMainCardSettings(MainCardState.NONE)
                }
                // Runs in both branches, so toggling user location either way clears any selected
                // favourite.
                emitState(
                    currentState.copy(
                        selectedFavouriteLocation = null,
                        useUserLocation = action.checked
                    )
                )
            }
            is Action.MainCardNoSettingsAverseDismiss -> {
                // Persisting the flag stops checkConditionToDisplayNoSettingsAverse from showing
                // the hint again.
                userPrefs.setUserSeenNoSettingsAverse(true)
                emitState(currentState.copy(mainCardNoSettingsAverse = false))
            }
            Action.CloseRateMyAirBanner -> {
                userPrefs.setUserSeenRateMyAirBanner(true)
                emitState(currentState.copy(rateMyAirBannerVisible = false))
            }
        }
    }

    /**
     * Sets both flags to false rather than null, so the later comparisons against false in the
     * toggle actions treat them as explicitly off.
     */
    private suspend fun changeMainCardSettingsToNone() {
        emitState(
            currentState.copy(
                selectedFavouriteLocation = null,
                useFavouriteLocation = false,
                useUserLocation = false
            )
        )
        userPrefs.changeMainCardSettings(MainCardState.NONE)
    }

    /**
     * Only ever shows the hint; hiding it is left to MainCardNoSettingsAverseDismiss.
     */
    private suspend fun checkConditionToDisplayNoSettingsAverse() {
        val wasShown = userPrefs.userSeenNoSettingsAverse.first()
        if (!wasShown) {
            emitState(currentState.copy(mainCardNoSettingsAverse = true))
        }
    }

    /**
     * Launched on its own, so callers do not wait for reports; a failure is only logged and keeps
     * earlier reports in State.
     */
    private fun fetchLocalReports(location: DalrevioLatLng) {
        viewModelScope.launch {
            reportPollutionRepository.getLocalReports(location)
                .onSuccess { reports ->
                    emitState(currentState.copy(communityReports = reports))
                }
                .onFailure { e ->
                    Logger.w("FetchLocalReports", e)
                }
        }
    }

    /**
     * Both requests are launched as sibling coroutines and the function returns without waiting,
     * so their results can arrive in either order. The details request rebuilds the point from its
     * latitude, longitude and installation id.
     */
    private suspend fun getFavouriteDashboardData(dalrevioPoint: DalrevioPoint) {
        viewModelScope.launch {
            installationDetailsRepository.getDetails(
                DalrevioPoint(dalrevioPoint.latitude, dalrevioPoint.longitude, dalrevioPoint.installationId)
            )
                .onSuccess {
                    emitState(currentState.copy(mainMeasurement = MainMeasurement.Data(addCurrentIndexValueToForecast(it), 0)))
                    getWeatherInfo(DalrevioPoint(dalrevioPoint.latitude, dalrevioPoint.longitude, dalrevioPoint.installationId))
                }
                .onFailure { t ->
                    Logger.e("Failed to fetch main measurement data", t)
                    emitState(currentState.copy(mainMeasurement = MainMeasurement.Error))
                }
        }
        viewModelScope.launch {
            nearestInstallationRepository.getNearest(dalrevioPoint.latitude, dalrevioPoint.longitude)
                .onSuccess {
                    emitState(currentState.copy(nearest = Nearest.Data(it), noSensorsNearby = false))
                    // An empty list replaces the just-stored Nearest.Data with Nearest.Error and
                    // also sets the main measurement to Error, overriding the sibling details
                    // result if that finished first.
                    it.firstOrNull() ?: run {
                        emitState(currentState.copy(mainMeasurement = MainMeasurement.Error, nearest = Nearest.Error, noSensorsNearby = false))
                        return@launch
                    }
                }
                .onFailure { t ->
                    Logger.e("Failed to fetch dashboard data", t)
                    // On failure this path sets noSensorsNearby but leaves the main measurement to
                    // the details request.
                    emitState(currentState.copy(nearest = Nearest.Error, noSensorsNearby = true))
                }
        }
        fetchLocalReports(dalrevioPoint.location)
    }

    /**
     * Runs in order inside the caller's coroutine: store the location, fetch the nearest
     * installations, then the main measurement and weather, then launch the reports fetch.
     */
    private suspend fun getDashboardData(location: DalrevioLatLng) {
        emitState(currentState.copy(location = location))
        nearestInstallationRepository.getNearest(location.latitude, location.longitude)
            .onSuccess {
                emitState(currentState.copy(nearest = Nearest.Data(it), noSensorsNearby = false))
                // With no installation nearby, only weather is loaded, for the bare coordinates
                // with a null installation id.
                val item = it.firstOrNull() ?: run {
                    emitState(currentState.copy(mainMeasurement = MainMeasurement.Error, nearest = Nearest.Error, noSensorsNearby = false))
                    getWeatherInfo(DalrevioPoint(location.latitude, location.longitude, null))
                    return@onSuccess
                }

                getMainMeasurements(location, item)
            }
            .onFailure { t ->
                Logger.e("Failed to fetch dashboard data", t)
                emitState(currentState.copy(mainMeasurement = MainMeasurement.Error, nearest = Nearest.Error, noSensorsNearby = true))
                getWeatherInfo(DalrevioPoint(location.latitude, location.longitude, null))
            }
        fetchLocalReports(location)
    }

    private suspend fun getMainMeasurements(location: DalrevioLatLng, item: NearbyInstallation) {
        // The closest installation's distance picks the source. Above 1500, that installation is
        // used and its distance is kept. Otherwise details are first requested for the caller's
        // own coordinates with distance 0. For example, distance 2000 loads the installation and
        // shows 2000, while distance 800 tries the coordinates first.
        if (item.distance > 1500) {
            getMainMeasurements(item.point, item.distance)
        } else {
            installationDetailsRepository.getDetails(
                DalrevioPoint(location.latitude, location.longitude, null)
            ).onSuccess {
                // If the coordinates have no data, it falls back to the nearest installation, as
                // in the far case.
                if (it.noDataAvailable) {
                    getMainMeasurements(item.point, item.distance)
                    return@onSuccess
                }

                // Distance 0 because these details belong to the requested coordinates themselves.
                emitState(currentState.copy(mainMeasurement = MainMeasurement.Data(addCurrentIndexValueToForecast(it), 0)))
                getWeatherInfo(DalrevioPoint(location.latitude, location.longitude, null))
            }.onFailure { t ->
                Logger.e("Failed to fetch main measurement data", t)
                emitState(currentState.copy(mainMeasurement = MainMeasurement.Error))
            }
        }
    }

    // Loads measurements of the given installation, keeping its distance for display
    private suspend fun getMainMeasurements(point: DalrevioPoint, distance: Int) {
        installationDetailsRepository.getDetails(point)
            .onSuccess {
                emitState(currentState.copy(mainMeasurement = MainMeasurement.Data(addCurrentIndexValueToForecast(it), distance)))
                // Weather is requested for the installation's point, not for the user's location.
                getWeatherInfo(point)
            }
            .onFailure { t ->
                Logger.e("Failed to fetch main measurement data", t)
                emitState(currentState.copy(mainMeasurement = MainMeasurement.Error))
            }
    }

    private suspend fun getWeatherInfo(dalrevioPoint: DalrevioPoint) {
        // Called only after a successful main measurement or when no installation is found. When a
        // details request fails, no weather call is made and weather keeps its previous value.
        weatherRepository.getData(dalrevioPoint)
            .onSuccess {
                emitState(currentState.copy(weather = WeatherItemState.Data(it)))
            }
            .onFailure { t ->
                Logger.e("Failed to fetch weather data", t)
                emitState(currentState.copy(weather = WeatherItemState.Error))
            }
    }

    data class State internal constructor(
        val location: DalrevioLatLng? = null,
        val mainMeasurement: MainMeasurement = MainMeasurement.Loading,
        val nearest: Nearest = Nearest.Loading,
        val weather: WeatherItemState = WeatherItemState.Loading,
        val infoTerm: DialogTerm? = null,
        val refreshing: Boolean = false,
        val pollutantLayer: PollutantLayer = PollutantLayer.ALL,
        val selectedForecast: Int = 0,
        val chartsWithDot: Boolean = false,
        val indexInfoCardVisible: Boolean = false,
        val noSensorsNearby: Boolean = false,
        val favourites: List<FavouriteItem> = listOf(),
        val selectedFavouriteLocation: FavouriteItem? = null,
        val useFavouriteLocation: Boolean? = null,
        val useUserLocation: Boolean? = null,
        val mainCardNoSettingsAverse: Boolean = false,
        val communityReports: List<CommunityReport> = emptyList(),
        val rateMyAirBannerVisible: Boolean = false,
    ) {
        /**
         * Null until a main measurement has loaded. It is recomputed on every read from
         * mainMeasurement.
         */
        val dashboardPoint: DalrevioPoint?
            get() = (mainMeasurement as? MainMeasurement.Data)?.detail?.point
    }

    sealed class MainMeasurement {
        object Loading : MainMeasurement()
        /**
         * distance is 0 when the details came from the requested coordinates or a favourite, and
         * otherwise the nearest installation's distance.
         */
        data class Data(val detail: InstallationDetail, val distance: Int) :
            MainMeasurement()

        object Error : MainMeasurement()
    }

    sealed class Sponsor {
        object Loading : Sponsor()
        data class Data(val item: SponsorItem) : Sponsor()
        object Error : Sponsor()
    }

    sealed class Nearest {
        object Loading : Nearest()
        data class Data(val list: List<NearbyInstallation>) : Nearest()
        object Error : Nearest()
    }

    sealed class Pollutants {
        object Loading : Pollutants()
        data class Data(val list: List<Pollutant>) : Pollutants()
        object Error : Pollutants()
    }

    sealed class Event {
        data class NavigateToMaps(val point: DalrevioPoint? = null) : Event()
        object NavigateToReport : Event()
        data class NavigateToCharts(val point: DalrevioPoint) : Event()
    }

    sealed class Action {
        data class ShowTermAction(val term: DialogTerm?) : Action()
        data class ChangePollutantLayer(val layer: PollutantLayer) : Action()
        /**
         * Truncated to an Int when handled.
         */
        data class SliderChange(val value: Float) : Action()
        object IndexInfoClosed : Action()
        data class NavigateToMaps(val point: DalrevioPoint? = null) : Action()
        object NavigateToReport : Action()
        data class ChartsClick(val point: DalrevioPoint) : Action()
        object Refresh : Action()
        data class LocationUpdate(val location: DalrevioLatLng) : Action()
        /**
         * Compared against lowercase two-letter codes in performAction.
         */
        data class UpdateWithCountryCode(val countryCode: String) : Action()
        data class ChangeFavouriteLocation(val item: FavouriteItem) : Action()
        data class UseFavouriteLocation(val checked: Boolean) : Action()
        data class UseUserLocation(val checked: Boolean) : Action()
        object MainCardNoSettingsAverseDismiss : Action()
        object CloseRateMyAirBanner : Action()
    }
}
