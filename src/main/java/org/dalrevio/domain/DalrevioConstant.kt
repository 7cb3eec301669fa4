/*
 * Holds fixed strings in nested objects: hex colors for air-quality levels, event names with their
 * parameter keys, and user-property keys. No member holds mutable state. The two color lists are
 * built from the const values in level order, so a level index picks a color by its position in
 * the list.
 */
package org.dalrevio.domain

object DalrevioConstant {

    object Color {
        /**
         * Level colors are bare six-digit hex with no '#', unlike noData and dalrevio below, so
         * callers must add the prefix themselves.
         */
        const val DalrevioCAQI1 = "6BC926"
        const val DalrevioCAQI2 = "D1CF1E"
        const val DalrevioCAQI3 = "EFBB0F"
        const val DalrevioCAQI4 = "EF7120"
        const val DalrevioCAQI5 = "EF2A36"
        const val DalrevioCAQI6 = "B00057"
        const val DalrevioCAQI7 = "770078"

        /**
         * US AQI level colors use the same bare-hex format as the CAQI ones, but there are six of
         * them against seven CAQI entries.
         */
        const val DalrevioUsAQI1 = "8FDF53"
        const val DalrevioUsAQI2 = "EFBB11"
        const val DalrevioUsAQI3 = "EF721F"
        const val DalrevioUsAQI4 = "E7222E"
        const val DalrevioUsAQI5 = "940194"
        const val DalrevioUsAQI6 = "8E0147"

        /**
         * Order follows the level number: index 0 is DalrevioCAQI1 and index 6 is DalrevioCAQI7, giving
         * seven CAQI levels.
         */
        val dalrevioCaqiColors = listOf(
            DalrevioCAQI1,
            DalrevioCAQI2,
            DalrevioCAQI3,
            DalrevioCAQI4,
            DalrevioCAQI5,
            DalrevioCAQI6,
            DalrevioCAQI7,
        )

        /**
         * Six US AQI levels, so the same level index cannot be used for both this list and
         * dalrevioCaqiColors.
         */
        val dalrevioUsAqiColors = listOf(
            DalrevioUsAQI1,
            DalrevioUsAQI2,
            DalrevioUsAQI3,
            DalrevioUsAQI4,
            DalrevioUsAQI5,
            DalrevioUsAQI6,
        )

        /**
         * Both values already carry the '#' prefix, so callers must not add it again as they do
         * for the level colors.
         */
        val noData = "#999999"
        val dalrevio = "#57A5FF"
    }

    /**
     * Every event value follows a screen_element_action pattern, starting with the screen it
     * belongs to: dashboard, details, map, favourite or settings.
     */
    object Events {
        const val dashboardNavigateToMap = "dashboard_navigateMap_click"
        const val dashboardInfoBoxShow = "dashboard_infoBox_show"
        const val dashboardChartsButtonClick = "dashboard_chartsButton_click"

        const val detailsOpenCharts = "details_chartsButton_click"
        const val detailsMeasurementShared = "details_sharedButton_click"
        const val detailsInfoBoxShow = "details_infoBox_show"
        const val detailsFavouriteClick = "details_favourite_click"

        const val mapSearchSuggestionClick = "map_searchSuggestion_click"
        const val mapSensorClicked = "map_sensor_click"
        /**
         * The constant name says empty spot but the value is map_spot_click, so anything matching
         * on the string must use the value, not the name.
         */
        const val mapEmptySpotClicked = "map_spot_click"

        const val favouriteNavigateMapClick = "favourite_navigateMap_click"
        const val favouriteInfoBoxShow = "favourite_infoBox_show"
        const val favouriteRemoveClick = "favourite_remove_click"
        /**
         * The name says SortChange but the value ends in _click, like the other click events.
         */
        const val favouriteSortChange = "favourite_sort_click"

        const val settingsIndexTypeClick = "settings_indexType_click"
        const val settingsAboutUsClick = "settings_aboutUs_click"
        const val settingsLicenseClick = "settings_license_click"
        const val settingsTemperatureClick = "settings_temp_click"
        const val settingsThemeClick = "settings_themeChange_click"
        const val settingsNotificationClick = "settings_notificationCenter_click"

        /**
         * These are keys for values attached to an event, kept apart from the event names
         * themselves.
         */
        object Params {
            const val source = "source"
            const val location = "location"
            const val installationId = "installation_id"
            const val type = "type"

            /**
             * This key is camelCase while installation_id is snake_case, so both spellings must be
             * kept exactly as written.
             */
            const val interpolatedData = "interpolatedData"
        }
    }

    /**
     * Several values differ from their constant names; for example, hasLocationPermission is sent
     * as locationPermission. Anything keyed by these strings would stop matching if a value were
     * changed.
     */
    object UserProperties {
        const val favouritesSort = "favouritesSort"
        const val hasLocationPermission = "locationPermission"
        const val notificationNearby = "notificationNearby"
        const val notificationEnabled = "notificationEnabled"
        const val temperatureUnit = "temperatureUnit"
        const val contentTheme = "contentTheme"
        const val indexType = "indexType"
        const val pollutantLayer = "pollutantLayer"
    }
}
