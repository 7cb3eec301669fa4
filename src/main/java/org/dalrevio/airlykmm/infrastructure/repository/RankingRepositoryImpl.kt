/*
 * Turns responses from RankingApi into domain models for a city's detail, its sensors, the global
 * and regional rankings, and the location codes for a coordinate. Each public method makes one API
 * call and maps the result inside runCatching, so an exception from the call or the mapping comes
 * back as a failed Result instead of being thrown. Index values are floored to whole numbers for
 * display and colored with DalrevioIndexLevel.fromValue using the DALREVIO_AQI index. The arrow
 * showing a city's movement comes from comparing its current place with its previous one.
 */
package org.dalrevio.airlykmm.infrastructure.repository

import kotlin.math.floor
import org.dalrevio.airlykmm.infrastructure.api.RankingApi
import org.dalrevio.airlykmm.infrastructure.model.RankingSensorDTO
import org.dalrevio.airlykmm.infrastructure.model.toLevel
import org.dalrevio.airlykmm.infrastructure.utils.toTimestamp
import org.dalrevio.domain.contracts.RankingsRepository
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.CityDetailItem
import org.dalrevio.domain.model.CitySensor
import org.dalrevio.domain.model.CitySensors
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.LocationCodesItem
import org.dalrevio.domain.model.RankingItem
import org.dalrevio.domain.model.RankingListItem
import org.dalrevio.domain.model.RankingPosition
import org.dalrevio.domain.model.SingleMeasurement

internal class RankingRepositoryImpl(
    private val rankingApi: RankingApi
) : RankingsRepository {

    /**
     * A bigger place number counts as falling: previous 3 and current 5 give LOWER, previous 5 and
     * current 3 give HIGHER. If either place is null, the result is SAME.
     */
    private fun getRankingPosition(current: Int?, previous: Int?) = if (previous != null && current != null) {
        when {
            previous < current -> RankingPosition.LOWER
            previous > current -> RankingPosition.HIGHER
            else -> RankingPosition.SAME
        }
    } else {
        RankingPosition.SAME
    }

    /**
     * The fourth IndexValue argument is passed by position as null. The level comes from the DTO's
     * own level value, not from the numeric index.
     */
    private fun RankingSensorDTO.toItem() = CitySensor(
        indexValue = IndexValue(
            rawIndex = indexValue,
            color = color,
            level = level.toLevel(index = AirQualityIndex.DALREVIO_AQI),
            null
        ),
        address = address.accumulatedAddress,
        installationId = installationId
    )


    override suspend fun getCityDetail(cityId: String, isLocal: Boolean): Result<CityDetailItem> = runCatching {
        val cityRankingResponse = rankingApi.getCityDetail(cityId)

        // The elvis operator belongs only to the else branch. A missing global rank becomes 0, but
        // a missing local rank stays null.
        val rankingPosition = if (isLocal) cityRankingResponse.localRanking
        else cityRankingResponse.globalRanking ?: 0

        val prevRankingPosition = if (isLocal) cityRankingResponse.prevLocalRanking
        else cityRankingResponse.prevGlobalRanking

        // The movement arrow is computed from the raw current rank, not the rank defaulted to 0.
        // So a missing global rank gives SAME.
        val ranking = RankingItem(
            place = rankingPosition,
            position = getRankingPosition(
                if (isLocal) cityRankingResponse.localRanking else cityRankingResponse.globalRanking,
                prevRankingPosition
            ),
            countryCode = cityRankingResponse.countryCode,
            address = cityRankingResponse.cityName,
            indexValue = floor(cityRankingResponse.history.lastOrNull { it.value != null }?.value ?: 0.0).toInt(),
            indexColor = DalrevioIndexLevel.fromValue(
                value = cityRankingResponse.history.lastOrNull { it.value != null }?.value ?: 0.0,
                index = AirQualityIndex.DALREVIO_AQI
            ).color,
            cityId = cityId
        )

        // Every history entry is kept, including entries without a value, and rawIndex stays null
        // for them. For coloring, a null value is replaced by Double.MIN_VALUE, the smallest
        // positive double, not a negative number.
        val history = cityRankingResponse.history.map {
            SingleMeasurement(
                indexValue = IndexValue(
                    rawIndex = it.value,
                    color = DalrevioIndexLevel.fromValue(
                        value = it.value ?: Double.MIN_VALUE,
                        index = AirQualityIndex.DALREVIO_AQI
                    ).color,
                    level = DalrevioIndexLevel.fromValue(
                        value = it.value ?: Double.MIN_VALUE,
                        index = AirQualityIndex.DALREVIO_AQI
                    )
                ),
                timestamp = it.hour.toTimestamp()
            )
        }

        return@runCatching CityDetailItem(
            info = ranking,
            location = DalrevioLatLng(
                cityRankingResponse.latitude, cityRankingResponse.longitude
            ),
            history = history
        )
    }

    override suspend fun getCitySensors(cityId: String): Result<CitySensors> = runCatching {
        val citySensorsDTO = rankingApi.getCitySensors(cityId)

        // best is sorted by ascending raw index and worst by descending raw index. A null rawIndex
        // sorts first in best and last in worst.
        return@runCatching CitySensors(
            best = citySensorsDTO.best.map { it.toItem() }.sortedBy { it.indexValue?.rawIndex },
            worst = citySensorsDTO.worst.map { it.toItem() }.sortedByDescending { it.indexValue?.rawIndex }
        )
    }

    override suspend fun getGlobal(): Result<RankingListItem> = runCatching {
        val globalRankingDTO = rankingApi.getGlobalRanking()
        return@runCatching RankingListItem(
            lastUpdate = globalRankingDTO.lastUpdate.toTimestamp(),
            list = globalRankingDTO.cities.map {
                RankingItem(
                    place = it.rankingPosition,
                    position = getRankingPosition(
                        it.rankingPosition,
                        it.prevRankingPosition
                    ),
                    countryCode = it.countryCode,
                    address = it.cityName,
                    indexValue = floor(it.value).toInt(),
                    indexColor = DalrevioIndexLevel.fromValue(
                        value = it.value,
                        index = AirQualityIndex.DALREVIO_AQI
                    ).color,
                    cityId = it.cityId
                )
            }
        )
    }

    override suspend fun getLocal(countryCode: String): Result<RankingListItem> = runCatching {
        val localRankingDTO = rankingApi.getRegionRanking(countryCode)

        RankingListItem(
            lastUpdate = localRankingDTO.lastUpdate.toTimestamp(),
            list = localRankingDTO.cities.map {
                RankingItem(
                    place = it.rankingPosition,
                    position = getRankingPosition(
                        it.rankingPosition,
                        it.prevRankingPosition
                    ),
                    countryCode = countryCode,
                    address = it.cityName,
                    indexValue = floor(it.value).toInt(),
                    indexColor = DalrevioIndexLevel.fromValue(
                        value = it.value,
                        index = AirQualityIndex.DALREVIO_AQI
                    ).color,
                    cityId = it.cityId
                )
            }
        )
    }

    /**
     * Only cityId and countryCode are kept from the API response.
     */
    override suspend fun getLocationCodes(lng: DalrevioLatLng): Result<LocationCodesItem> = runCatching {
        rankingApi.getLocationCode(lng).let {
            LocationCodesItem(
                cityId = it.cityId,
                countryCode = it.countryCode
            )
        }
    }
}
