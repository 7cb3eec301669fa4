/*
 * Drives a map point's detail screen: it loads installation details for a point, then loads
 * weather and favourite status for the point those details return. It also turns user actions into
 * state changes or one-off events. activate, run from init, combines three preference flows, so
 * each combined emission reloads the details. Each successful load updates currentPoint, starts a
 * weather fetch, restarts the favourite observer and recolours the stored map point. detailJob and
 * favouriteJob let a newer load or observer cancel the older one. Sharing and adding a favourite
 * read the detail currently held in state.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.airlykmm.base.KMMAnalytics
import org.dalrevio.airlykmm.infrastructure.helper.MapPointStore
import org.dalrevio.airlykmm.uistate.WeatherItemState
import org.dalrevio.airlykmm.utils.StaticMapUtils
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.InstallationDetailsRepository
import org.dalrevio.domain.contracts.MarkersRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.contracts.WeatherRepository
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.DialogTerm
import org.dalrevio.domain.model.DynamicLinkParams
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.InstallationDetail
import org.dalrevio.domain.model.PollutantLayer
import co.touchlab.kermit.Logger

class MapsDetailViewModel(
    private val point: DalrevioPoint,
    private val isSensor: Boolean,
    private val detailsRepository: InstallationDetailsRepository,
    private val weatherRepository: WeatherRepository,
    private val favouriteRepository: FavouriteRepository,
    private val userPrefs: UserPreferences,
    private val mapPointStore: MapPointStore,
    private val markersRepository: MarkersRepository
) :
    BaseViewModel<MapsDetailViewModel.State, MapsDetailViewModel.Event, MapsDetailViewModel.Action>(MapsDetailViewModel.State()) {

    /**
     * Mirrors the latest favouritesLimit emission; it stays false until that flow emits, so adding
     * is not blocked before then.
     */
    private var favlimit = false
    /**
     * Starts as the constructor point and is replaced by the point in each successful detail
     * result; weather, favourites, charts and sharing all read it.
     */
    private var currentPoint: DalrevioPoint = point
    /**
     * Holds the running detail load so that updateDetailData can cancel it before starting
     * another.
     */
    private var detailJob: Job? = null
    private var favouriteJob: Job? = null

    data class State(
        val detailItem: DetailItem = DetailItem.Loading,
        val weatherItem: WeatherItemState = WeatherItemState.Loading,
        val isFavourite: Boolean = false,
        val infoTerm: DialogTerm? = null,
        val pollutantLayer: PollutantLayer = PollutantLayer.ALL,
        val shareWithDot: Boolean = false,
        val chartsButtonDot: Boolean = false,
        val showFavouritesLimitDialog: Boolean = false,
    )

    sealed class Action {
        object ShareClick : Action()
        object Exit : Action()
        object FavouriteClick : Action()
        object OpenCharts : Action()
        data class ShowTermAction(val term: DialogTerm?) : Action()
        object HideFavLimitInfo : Action()
    }

    sealed class Event {
        object Exit : Event()
        data class OpenCharts(val point: DalrevioPoint) : Event()
        data class ShareClick(val params: DynamicLinkParams) : Event()
    }

    sealed class DetailItem {
        data class Data(val detail: InstallationDetail) : DetailItem()
        object Loading : DetailItem()
        object Error : DetailItem()
    }

    /**
     * Starts the preference and favourite-limit collectors as soon as the view model is built.
     */
    init {
        activate()
    }

    /**
     * Emits Loading, fetches details and, on success, sets currentPoint before fetchWeather and
     * observeFavouriteStatus run, because both read currentPoint.
     */
    private fun updateDetailData(point: DalrevioPoint, localIsSensor: Boolean) {
        detailJob?.cancel()
        detailJob = viewModelScope.launch {

            emitState(state.value.copy(detailItem = DetailItem.Loading))
            // A point with an installation id is never loaded as a sensor; for example, id 42 with
            // localIsSensor true gives false, while a null id keeps localIsSensor.
            val isSensor = if (point.installationId != null) false else localIsSensor
            val detailResult = detailsRepository.getDetails(point, isSensor)
            // A load replaced by a newer one stops here, though the repository's Result holds its
            // cancellation as a failure.
            ensureActive()
            // On failure, only detailItem becomes Error; the weather, favourite and colour state
            // of the previous point stay as they were.
            detailResult.fold(onSuccess = {

                currentPoint = it.point

                it.point.installationId?.let { id ->
                    KMMAnalytics.logEvent(
                        "map_sensor_click",
                        mapOf("installation_id" to id.toInt())
                    )
                }

                fetchWeather()
                observeFavouriteStatus()
                mapPointStore.updatePointColor(it.indexValue.color)
                emitState(state.value.copy(detailItem = DetailItem.Data(it)))

            }, onFailure = {
                Logger.e("Failed to fetch maps details: $currentPoint", it)
                emitState(state.value.copy(detailItem = DetailItem.Error))
            })
        }
    }

    /**
     * Runs in its own viewModelScope coroutine, so its result reaches state whenever the
     * repository answers, independently of the detail coroutine.
     */
    private suspend fun fetchWeather() {
        viewModelScope.launch {
            emitState(state.value.copy(weatherItem = WeatherItemState.Loading))
            val weatherResult = weatherRepository.getData(currentPoint)
            // A Result is either a success or a failure, so exactly one of these two blocks emits.
            weatherResult.getOrNull()?.let {
                emitState(state.value.copy(weatherItem = WeatherItemState.Data(it)))
            }
            weatherResult.exceptionOrNull()?.let {
                Logger.e("Failed to fetch weather info: $currentPoint", it)
                emitState(state.value.copy(weatherItem = WeatherItemState.Error))
            }
        }
    }

    override fun activate() {

        // The temperature unit and index type values are ignored; a change to either one still
        // reloads the details. combine only starts emitting once all three flows have emitted.
        combine(userPrefs.indexPollutant, userPrefs.temperatureUnit, userPrefs.indexType) { layer, _, _ ->

            emitState(state.value.copy(pollutantLayer = layer))

            updateDetailData(currentPoint, isSensor)
            // Clears the stored map point right after the reload is started.
            mapPointStore.savePoint(null)

        }.launchIn(viewModelScope)

        // Keeps favlimit current for onFavouriteClick, which checks it before adding.
        favouriteRepository.favouritesLimit().onEach {
            favlimit = it
        }.launchIn(viewModelScope)
    }

    private fun observeFavouriteStatus() {
        // Each successful detail load replaces the earlier collector in viewModelScope. An error is only
        // logged and ends that flow without changing isFavourite.
        favouriteJob?.cancel()
        // distinctUntilChanged keeps repeated equal values from re-emitting the same isFavourite
        // state.
        favouriteJob = favouriteRepository.isFavourite(currentPoint).distinctUntilChanged()
            .catch { Logger.e("Failed to get info is location favourite", it) }
            .onEach { isFavourite ->
                emitState(state.value.copy(isFavourite = isFavourite))
            }.launchIn(viewModelScope)
    }

    /**
     * Toggles by the isFavourite value in state and never sets that flag itself; the observer from
     * observeFavouriteStatus updates it once the repository changes.
     */
    private suspend fun onFavouriteClick() {
        KMMAnalytics.logEvent("details_favourite_click")

        if (!state.value.isFavourite) {
            // At the limit, no add is attempted and only the dialog flag is raised;
            // HideFavLimitInfo clears it.
            if (favlimit) {
                emitState(state.value.copy(showFavouritesLimitDialog = true))
                return
            }

            (state.value.detailItem as? DetailItem.Data)?.detail?.let {
                favouriteRepository.addFavourite(
                    FavouriteItem(
                        it.point,
                        it.indexValue,
                        it.address,
                        null
                    )
                ).onSuccess {
                    Logger.i("Favourite added to DB successfully")
                }.onFailure {
                    Logger.e("Failed to add favourite point: $currentPoint", it)
                }
            }

        } else {
            // Deletion uses currentPoint, so it does not need loaded detail data.
            favouriteRepository.deleteFavourite(currentPoint).onSuccess {
                Logger.i("Favourite deleted successfully")
            }.onFailure {
                Logger.e("Failed to delete favourite point: $currentPoint", it)
            }
        }
    }

    private suspend fun onShareClick() {
        KMMAnalytics.logEvent("details_sharedButton_click")

        // The share link is built in a separate coroutine, so performAction returns before the
        // ShareClick event is emitted.
        viewModelScope.launch {
            // calculate the map bounds around the current point
            val bounds = StaticMapUtils.calculateBounds(currentPoint.location)

            // limit the number of markers shown in the preview
            val markers = markersRepository.getMarkers(bounds)
            // If the marker request fails, markersLimit is null and nothing is shared; with fewer
            // than five markers, all of them are used.
            val markersLimit = markers.getOrNull()?.take(5)

            if (markersLimit != null) {
                // use the current detail data, if it is loaded
                val detailData = (state.value.detailItem as? DetailItem.Data)?.detail
                // No event is emitted unless detail data is loaded, because the preview colour,
                // address and index come from it.
                if (detailData != null) {

                    // build the static map preview link with the nearby markers
                    val imageUrl = StaticMapUtils.buildMapPreviewLink(
                        mapPoint = currentPoint,
                        color = detailData.indexValue.color,
                        markers = markersLimit
                    )

                    // For example, latitude 50.06, longitude 19.94 and installation 42 give the
                    // fragment "50.06,19.94,i42"; a point without an installation gives "50.06,19.94".
                    val shortUrl = listOfNotNull(
                        currentPoint.latitude.toString(),
                        currentPoint.longitude.toString(),
                        currentPoint.installationId?.let { "i$it" }
                    )

                    // The coordinates go after '#' in the link, as one comma-joined string.
                    val urlToShare =
                        "https://share-map.example/map/#" + shortUrl.joinToString(",")

                    val params = DynamicLinkParams(
                        deepLink = urlToShare,
                        socialMediaImageUrl = imageUrl,
                        address = detailData.address,
                        indexValue = detailData.indexValue
                    )

                    emitEvent(Event.ShareClick(params))
                }
            }
        }
    }

    /**
     * Loads details for another point without changing the constructor's isSensor, which later
     * preference-driven reloads keep passing with currentPoint.
     */
    fun updatePoint(point: DalrevioPoint, isSensor: Boolean) {
        updateDetailData(point, isSensor)
    }

    override suspend fun performAction(action: Action) {
        when (action) {
            is Action.ShowTermAction -> {
                // When the term is null, the event is logged with an empty type string.
                KMMAnalytics.logEvent(
                    "details_infoBox_show",
                    params = mapOf("type" to (action.term?.name ?: ""))
                )
                // Setting a null term here stores null in infoTerm.
                emitState(state.value.copy(infoTerm = action.term))
            }

            is Action.Exit -> {
                emitEvent(Event.Exit)
            }

            is Action.ShareClick -> {
                onShareClick()
            }

            is Action.FavouriteClick -> {
                onFavouriteClick()
            }

            is Action.OpenCharts -> {
                KMMAnalytics.logEvent("details_chartsButton_click")
                // Charts open for currentPoint, which is the point from the last successful load,
                // or the constructor point before any load succeeds.
                emitEvent(Event.OpenCharts(currentPoint))
            }

            // HideFavLimitInfo is an object, so it is matched by equality rather than by type.
            Action.HideFavLimitInfo -> {
                emitState(state.value.copy(showFavouritesLimitDialog = false))
            }
        }
    }
}
