/*
 * Declares ranking lookups: global and per-city rankings, city details, city sensors, and location
 * codes for a coordinate, each wrapped in Result.
 */
package org.dalrevio.domain.contracts

import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.CityDetailItem
import org.dalrevio.domain.model.CitySensors
import org.dalrevio.domain.model.LocationCodesItem
import org.dalrevio.domain.model.RankingListItem

interface RankingsRepository {
    suspend fun getGlobal(): Result<RankingListItem>
    suspend fun getLocal(city: String): Result<RankingListItem>
    /**
     * reload has no default, so every caller must pass it explicitly, unlike refresh in
     * InstallationDetailsRepository, which defaults to false.
     */
    suspend fun getCityDetail(city: String, reload: Boolean): Result<CityDetailItem>
    suspend fun getCitySensors(city: String): Result<CitySensors>
    suspend fun getLocationCodes(latLng: DalrevioLatLng): Result<LocationCodesItem>
}
