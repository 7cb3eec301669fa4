/*
 * Declares the user's stored settings. Most are exposed as Flows, each paired with a suspend
 * change or set method that writes it. mapLocation, mainCardFavouritePoint and notificationTopics
 * are plain properties, so reading them gives the value at that moment, not a stream.
 */
package org.dalrevio.domain.contracts

import kotlinx.coroutines.flow.Flow
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.FavouritesSortOption
import org.dalrevio.domain.model.LatLngZoom
import org.dalrevio.domain.model.MainCardState
import org.dalrevio.domain.model.PollutantLayer
import org.dalrevio.domain.model.TemperatureUnit

/**
 * Suppresses Kotlin's naming-convention warnings on property names in this interface.
 */
@Suppress("PropertyName")
interface UserPreferences {
    val indexType: Flow<AirQualityIndex>
    val indexPollutant: Flow<PollutantLayer>
    val temperatureUnit: Flow<TemperatureUnit>
    val contentTheme: Flow<ContentTheme>
    /**
     * A plain value rather than a Flow, so readers must read it again to see what saveMapLocation
     * wrote.
     */
    val mapLocation: LatLngZoom
    /**
     * Nullable, and saveMainCardFavourite also accepts null, so callers must handle a missing
     * point.
     */
    val mainCardFavouritePoint: DalrevioPoint?
    val mainCardState: Flow<MainCardState>

    // --- Notification topics ---
    val notificationNearby: Flow<Boolean>
    val notificationPollutionIncrease: Flow<Boolean>
    val notificationPollutionDecrease: Flow<Boolean>
    /**
     * The pollution level is a Double while nearbyNotificationIndexValue is an Int, and each is
     * written through its own method with the matching type.
     */
    val notificationPollutionLevel: Flow<Double>
    val nearbyNotificationIndexValue: Flow<Int>
    /**
     * A plain Set snapshot; changeNotificationTopics takes the full set rather than adding or
     * removing single topics.
     */
    val notificationTopics: Set<String>

    // --- Feature flags / timestamps ---
    val showIndexPicker: Flow<Boolean>
    val showOnboarding: Flow<Boolean>
    val userSeenNoSettingsAverse: Flow<Boolean>
    val userSeenRateMyAirBanner: Flow<Boolean>
    /**
     * A Long written through updateFavRefreshTimestamp, the same numeric type that
     * FavouriteRepository.refreshFavourites accepts as its optional timestamp.
     */
    val favouriteRefreshTimestamp: Flow<Long>
    val favouritesSort: Flow<FavouritesSortOption>

    suspend fun changeIndex(type: AirQualityIndex)
    suspend fun changeIndexPollutant(type: PollutantLayer)
    suspend fun changeTemperatureUnit(type: TemperatureUnit)
    suspend fun changeContentTheme(theme: ContentTheme)

    suspend fun changeNotificationNearby(enabled: Boolean)

    suspend fun changeNearbyNotificationIndexValue(value: Int)

    suspend fun changeNotificationPollutionIncrease(enabled: Boolean)

    suspend fun changeNotificationPollutionDecrease(enabled: Boolean)

    suspend fun changeNotificationPollutionLevel(level: Double)
    suspend fun changeNotificationTopics(topics: Set<String>)

    suspend fun saveMapLocation(location: LatLngZoom)
    suspend fun saveMainCardFavourite(point: DalrevioPoint?)
    suspend fun changeMainCardSettings(state: MainCardState)
    suspend fun changeFavouritesSort(sort: FavouritesSortOption)

    suspend fun setUserSeenNoSettingsAverse(seen: Boolean)
    suspend fun setUserSeenRateMyAirBanner(seen: Boolean)
    suspend fun changeShowIndexPicker(value: Boolean)
    suspend fun changeShowOnboarding(value: Boolean)
    suspend fun updateFavRefreshTimestamp(timestamp: Long)
}
