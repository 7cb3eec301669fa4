/*
 * Wraps five read-only GET endpoints of a ranking service, each decoding the JSON body into its
 * own DTO. The requests set only a relative path and query, so scheme and host must come from the
 * shared HttpClient. The methods keep no state beyond the client and need no call order.
 */
package org.dalrevio.airlykmm.infrastructure.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.encodedPath
import org.dalrevio.airlykmm.infrastructure.model.CitySensorsDTO
import org.dalrevio.airlykmm.infrastructure.model.LocationCodesDTO
import org.dalrevio.airlykmm.infrastructure.model.RankingDetailDTO
import org.dalrevio.airlykmm.infrastructure.model.RankingResponse
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.PollutantLayer

class RankingApi(
    private val httpClient: HttpClient,
) {

    suspend fun getRegionRanking(countryCode: String): RankingResponse {
        val response = httpClient.get {
            url {
                // encodedPath replaces the whole path. It carries no leading slash and goes out
                // without further escaping.
                encodedPath = "mobile/v1/ranking/country/latest"
                parameter("countryCode", countryCode)
                // The ranking is capped at 100 cities, and the global ranking uses the same cap.
                parameter("numberOfCities", 100)
            }
        }

        return response.body()
    }

    suspend fun getGlobalRanking(): RankingResponse {
        val response = httpClient.get {
            url {
                encodedPath = "mobile/v1/ranking/global/latest"
                parameter("numberOfCities", 100)
            }
        }

        return response.body()
    }

    suspend fun getCityDetail(cityId: String): RankingDetailDTO {
        val response = httpClient.get {
            url {
                // cityId goes into the already-encoded path as it stands, so it must already be
                // valid path text.
                encodedPath = "mobile/v1/ranking/cityDetail/$cityId"
            }
        }

        return response.body()
    }

    suspend fun getCitySensors(cityId: String): CitySensorsDTO {
        val response = httpClient.get {
            url {
                encodedPath = "mobile/v1/city/rankedInstallations"
                parameter("cityId", cityId)
                // The query value comes from the string form of PollutantLayer.ALL.
                parameter("indexPollutants", PollutantLayer.ALL)
            }
        }

        return response.body()
    }

    suspend fun getLocationCode(
        location: DalrevioLatLng,
    ): LocationCodesDTO {
        val response = httpClient.get {
            url {
                encodedPath = "mobile/v1/city/address"
                // Latitude and longitude go as two separate query parameters rather than one
                // combined value.
                parameter("latitude", location.latitude)
                parameter("longitude", location.longitude)
            }
        }

        return response.body()
    }
}
