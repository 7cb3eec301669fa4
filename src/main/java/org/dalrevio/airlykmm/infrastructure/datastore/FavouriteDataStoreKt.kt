/*
 * Rebuilds a domain FavouriteItem from a stored Favourite row, applying the caller's temperature
 * unit and air quality index.
 */
package org.dalrevio.airlykmm.infrastructure.datastore

import db.Favourite
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.TemperatureUnit
import org.dalrevio.domain.model.TemperatureValue

internal fun Favourite.toItem(
    temperatureUnit: TemperatureUnit,
    index: AirQualityIndex,
): FavouriteItem {

    val dalrevioPoint = DalrevioPoint(
        latitude,
        longitude,
        installation_id,
        dalrevio
    )

    return FavouriteItem(
        dalrevioPoint = dalrevioPoint,
        indexValue = IndexValue(
            rawIndex = air_quality_index,
            color = color_hex,
            level = DalrevioIndexLevel.fromValue(air_quality_index, index)
        ),
        address = address.orEmpty(),
        temperature = TemperatureValue.build(temperature, temperatureUnit),
        lastNotification = last_notification
    )
}
