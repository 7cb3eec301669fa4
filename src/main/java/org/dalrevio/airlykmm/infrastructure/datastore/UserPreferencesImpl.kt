/*
 * Persists user preferences in a FlowSettings store and exposes them to the domain layer through
 * the UserPreferences contract. Scalar settings are stored as enum names, booleans, ints, longs or
 * doubles under the companion's keys, and read back as Flows that emit the stored value or a fixed
 * default when the key is absent. Writes go through suspend change/set methods, and several of
 * them also report the new value as a KMMAnalytics user property. The map location, the main-card
 * favourite point and the notification topics are serialized with kotlinx.serialization through a
 * blocking view of the same store, and are read synchronously rather than as Flows.
 */
package org.dalrevio.airlykmm.infrastructure.datastore

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import com.russhwolf.settings.coroutines.FlowSettings
import com.russhwolf.settings.coroutines.toBlockingSettings
import com.russhwolf.settings.serialization.decodeValue
import com.russhwolf.settings.serialization.encodeValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.dalrevio.airlykmm.base.KMMAnalytics
import org.dalrevio.airlykmm.utils.toBinary
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.FavouritesSortOption
import org.dalrevio.domain.model.LatLngZoom
import org.dalrevio.domain.model.MainCardState
import org.dalrevio.domain.model.PollutantLayer
import org.dalrevio.domain.model.TemperatureUnit
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

internal class UserPreferencesImpl(private val settings: FlowSettings) : UserPreferences {

    /**
     * These strings are the stored identity of each preference. Renaming one leaves earlier saved
     * values unreachable, and readers then get the default.
     */
    companion object {
        internal const val keyTemperatureUnit = "temperature_unit_name"
        internal const val keyIndexType = "index_type_name"
        internal const val keyIndexPollutant = "pollutant_layer_name"
        internal const val keyContentTheme = "content_theme_key"
        internal const val keyFavouriteSortKey = "favourite_sort_option_key"
        internal const val keyShowOnboarding = "show_on_boarding_key"
        internal const val keyShowIndexPicker = "show_index_picker"
        internal const val keyRateMyAirBanner = "key_rate_my_air_banner"
        internal const val favouriteRefreshTimestampKey = "favourite_refresh_timestamp_key"
        internal const val mapLocationKey = "map_view_location_key"
        internal const val keyMainCardState = "key_main_card_state"
        internal const val keyMainCardFavouritePoint = "key_main_card_favourite_point"
        internal const val keyMainCardNoSettingsAverse = "key_main_card_no_settings_averse"
        internal const val keySettingsNotificationNearby = "settings_notifications_nearby"
        internal const val nearbyNotificationIndexValueKey = "nearby_notification_index_value_key"
        internal const val keySettingsNotificationIncrease = "settings_notifications_notify_when_unsafe"
        internal const val keySettingsNotificationDecrease = "settings_notifications_notify_when_safe"
        internal const val keySettingsNotificationPollutionLevel = "key_settings_notifications_pollution_level"
        internal const val keyNotificationTopics = "notification_topics_key"
    }

    /**
     * Defaults to Celsius when nothing is stored. Unlike the other enum flows, an unknown stored
     * name goes through mapStringToTemperatureUnit instead of throwing.
     */
    override val temperatureUnit: Flow<TemperatureUnit> = settings.getStringFlow(
            keyTemperatureUnit,
            TemperatureUnit.CELSIUS.name
        )
            .map { value -> mapStringToTemperatureUnit(value) }

    /**
     * The value is stored as the enum name, the same form the temperatureUnit flow decodes, and is
     * also sent as the "temperatureUnit" analytics property.
     */
    override suspend fun changeTemperatureUnit(unit: TemperatureUnit) {
        settings.putString(keyTemperatureUnit, unit.name)
        KMMAnalytics.setUserProperty("temperatureUnit", unit.name)
    }

    override val indexType: Flow<AirQualityIndex> = settings.getStringFlow(
            keyIndexType,
            AirQualityIndex.DALREVIO_CAQI.name
        )
            .map {
                // valueOf throws IllegalArgumentException when the stored string is not a constant
                // name, so such a value surfaces as an error in this flow's collector. The same
                // holds for the pollutant, theme, sort and main-card flows.
                AirQualityIndex.valueOf(it)
            }

    override val indexPollutant: Flow<PollutantLayer> = settings.getStringFlow(
            keyIndexPollutant,
            PollutantLayer.ALL.name
        ).map {
            PollutantLayer.valueOf(it)
        }

    override val contentTheme: Flow<ContentTheme> = settings.getStringFlow(
            keyContentTheme,
            ContentTheme.SYSTEM.name
        ).map {
            ContentTheme.valueOf(it)
        }

    override val favouritesSort: Flow<FavouritesSortOption> = settings.getStringFlow(
            keyFavouriteSortKey,
            FavouritesSortOption.DEFAULT.name
        ).map {
            FavouritesSortOption.valueOf(it)
        }

    override suspend fun changeIndex(index: AirQualityIndex) {
        settings.putString(keyIndexType, index.name)
        KMMAnalytics.setUserProperty("indexType", index.name)
    }

    override suspend fun changeIndexPollutant(layer: PollutantLayer) {
        settings.putString(keyIndexPollutant, layer.name)
        KMMAnalytics.setUserProperty("pollutantLayer", layer.name)
    }

    override suspend fun changeContentTheme(theme: ContentTheme) {
        settings.putString(keyContentTheme, theme.name)
        KMMAnalytics.setUserProperty("contentTheme", theme.name)
    }

    override suspend fun changeFavouritesSort(option: FavouritesSortOption) {
        settings.putString(keyFavouriteSortKey, option.name)
        KMMAnalytics.setUserProperty("favouritesSort", option.name)
    }

    /**
     * Defaults to true, so onboarding shows until changeShowOnboarding stores false.
     */
    override val showOnboarding: Flow<Boolean> = settings.getBooleanFlow(keyShowOnboarding, true)

    /**
     * Also defaults to true until changeShowIndexPicker stores false.
     */
    override val showIndexPicker: Flow<Boolean> = settings.getBooleanFlow(keyShowIndexPicker, true)

    override suspend fun changeShowOnboarding(show: Boolean) {
        settings.putBoolean(keyShowOnboarding, show)
    }

    override suspend fun changeShowIndexPicker(show: Boolean) {
        settings.putBoolean(keyShowIndexPicker, show)
    }

    /**
     * This custom getter builds a new flow on each access, whereas the properties above are
     * created once with the instance.
     */
    override val userSeenRateMyAirBanner: Flow<Boolean>
        get() = settings.getBooleanFlow(keyRateMyAirBanner, false)

    override suspend fun setUserSeenRateMyAirBanner(seen: Boolean) {
        settings.putBoolean(keyRateMyAirBanner, seen)
    }

    /**
     * Emits 0L until updateFavRefreshTimestamp has stored a value.
     */
    override val favouriteRefreshTimestamp: Flow<Long>
        get() = settings.getLongFlow(favouriteRefreshTimestampKey, 0L)

    override suspend fun updateFavRefreshTimestamp(timestamp: Long) {
        settings.putLong(favouriteRefreshTimestampKey, timestamp)
    }

    override suspend fun saveMapLocation(zoom: LatLngZoom) {
        // encodeValue and decodeValue work on blocking Settings, so the FlowSettings is converted
        // first. The call runs synchronously despite the suspend modifier.
        settings.toBlockingSettings().encodeValue(LatLngZoom.serializer(), mapLocationKey, zoom)
    }

    /**
     * Decoded anew on every read, and LatLngZoom.INIT is returned when no location has been saved.
     */
    override val mapLocation: LatLngZoom
        get() = settings.toBlockingSettings().decodeValue(LatLngZoom.serializer(), mapLocationKey, LatLngZoom.INIT)

    /**
     * Stored as the enum name and read back by mainCardState, which defaults to USER_LOCATION.
     */
    override suspend fun changeMainCardSettings(state: MainCardState) {
        settings.putString(keyMainCardState, state.name)
    }

    override val mainCardState: Flow<MainCardState>
        get() = settings.getStringFlow(
            keyMainCardState,
            MainCardState.USER_LOCATION.name
        ).map {
            MainCardState.valueOf(it)
        }

    /**
     * DalrevioPoint.serializer() takes a non-null value, so DEFAULT is stored to mean "no favourite".
     */
    override suspend fun saveMainCardFavourite(point: DalrevioPoint?) {
        settings.toBlockingSettings().encodeValue(
            DalrevioPoint.serializer(),
            keyMainCardFavouritePoint,
            point ?: DalrevioPoint.DEFAULT
        )
    }

    /**
     * Reverses the sentinel used by saveMainCardFavourite. A stored DEFAULT, or no stored point at
     * all (which decodes to DEFAULT), is returned as null.
     */
    override val mainCardFavouritePoint: DalrevioPoint?
        get() = settings.toBlockingSettings().decodeValue(
            DalrevioPoint.serializer(),
            keyMainCardFavouritePoint,
            DalrevioPoint.DEFAULT
        ).takeIf { it != DalrevioPoint.DEFAULT }


    override suspend fun setUserSeenNoSettingsAverse(seen: Boolean) {
        settings.putBoolean(keyMainCardNoSettingsAverse, seen)
    }

    /**
     * Defaults to false until setUserSeenNoSettingsAverse stores true.
     */
    override val userSeenNoSettingsAverse: Flow<Boolean>
        get() = settings.getBooleanFlow(keyMainCardNoSettingsAverse, false)

    override val notificationNearby: Flow<Boolean>
        get() = settings.getBooleanFlow(keySettingsNotificationNearby, false)

    /**
     * Emits 0 until changeNearbyNotificationIndexValue stores a value, and no range check is
     * applied on either side.
     */
    override val nearbyNotificationIndexValue: Flow<Int>
        get() = settings.getIntFlow(nearbyNotificationIndexValueKey, 0)

    override suspend fun changeNearbyNotificationIndexValue(value: Int) {
        settings.putInt(nearbyNotificationIndexValueKey, value)
    }

    override suspend fun changeNotificationNearby(value: Boolean) {
        settings.putBoolean(keySettingsNotificationNearby, value)
        // Analytics receives the boolean after conversion by toBinary, not the raw Boolean.
        KMMAnalytics.setUserProperty("notificationNearby", value.toBinary)
    }

    override val notificationPollutionIncrease: Flow<Boolean>
        get() = settings.getBooleanFlow(keySettingsNotificationIncrease, false)

    override val notificationPollutionDecrease: Flow<Boolean>
        get() = settings.getBooleanFlow(keySettingsNotificationDecrease, false)

    /**
     * When no threshold has been stored, the default is the levelMax of CaqiLevel.LEVEL_3.
     */
    override val notificationPollutionLevel: Flow<Double>
        get() = settings.getDoubleFlow(keySettingsNotificationPollutionLevel, CaqiLevel.LEVEL_3.levelMax)

    /**
     * Stored as given with no range check, and read back through notificationPollutionLevel.
     */
    override suspend fun changeNotificationPollutionLevel(value: Double) {
        settings.putDouble(keySettingsNotificationPollutionLevel, value)
    }

    override suspend fun changeNotificationPollutionIncrease(value: Boolean) {
        settings.putBoolean(keySettingsNotificationIncrease, value)
    }

    override suspend fun changeNotificationPollutionDecrease(value: Boolean) {
        settings.putBoolean(keySettingsNotificationDecrease, value)
    }

    /**
     * Read synchronously and decoded on each access. An empty set is returned when no topics have
     * been saved.
     */
    override val notificationTopics: Set<String>
        get() = settings.toBlockingSettings().decodeValue(
            SetSerializer(String.serializer()),
            keyNotificationTopics,
            emptySet()
        )

    /**
     * This overwrites the whole stored set. Callers must pass the complete set, because topics
     * left out are dropped and not merged. For example, saving {"a"} after {"a","b"} leaves only
     * {"a"}.
     */
    override suspend fun changeNotificationTopics(topics: Set<String>) {
        settings.toBlockingSettings().encodeValue(
            SetSerializer(String.serializer()),
            keyNotificationTopics,
            topics
        )
    }

    /**
     * Never throws. A valid constant name maps to its constant; any other string is logged and
     * becomes CELSIUS. For example, "celsius" in lower case fails the case-sensitive valueOf and
     * yields CELSIUS.
     */
    internal fun mapStringToTemperatureUnit(value: String): TemperatureUnit {
        return try {
            TemperatureUnit.valueOf(value)
        } catch (e: Exception) {
            val logger = Logger
            val message = "Unknown temperature unit: $value, return Celsius"
            // Only log when the configured minimum severity allows errors
            if (logger.config.minSeverity <= Severity.Error) {
                // Logs through the global Kermit Logger with the tag "Kermit" and no throwable, so
                // the caught exception's stack trace is not recorded.
                logger.log(Severity.Error, "Kermit", null, message)
            }
            // Returning a value here, instead of rethrowing, keeps the temperatureUnit flow
            // emitting after a bad stored value.
            TemperatureUnit.CELSIUS
        }
    }
}
