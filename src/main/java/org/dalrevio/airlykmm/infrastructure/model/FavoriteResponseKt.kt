/*
 * Converts a deserialized favourite response into the domain FavouriteItem, building the point,
 * index value, address and temperature from its fields plus the caller's chosen unit and index
 * type.
 */
package org.dalrevio.airlykmm.infrastructure.model

import org.dalrevio.airlykmm.infrastructure.utils.ceiling
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.TemperatureUnit
import org.dalrevio.domain.model.TemperatureValue

/**
 * The level is resolved through toLevel with indexType; a present temperature goes through ceiling
 * before TemperatureValue.build applies the unit, while a null one reaches build unchanged.
 */
internal fun FavoriteResponse.mapToFavouriteItem(
    temperatureUnit: TemperatureUnit,
    indexType: AirQualityIndex
) = FavouriteItem(
    dalrevioPoint = DalrevioPoint(
        latitude = latitude,
        longitude = longitude,
        installationId = installationId,
        // a point without an installation id is always treated as an Dalrevio point
        isDalrevio = if (installationId == null) true else data.dalrevio
    ),
    indexValue = IndexValue(
        rawIndex = data.indexValue,
        color = data.color,
        level = data.level.toLevel(indexType)
    ),
    address = data.address.accumulatedAddress,
    temperature = TemperatureValue.build(data.temperature?.ceiling(), temperatureUnit)
)
