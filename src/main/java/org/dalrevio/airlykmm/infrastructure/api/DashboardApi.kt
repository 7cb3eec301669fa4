/*
 * Fetches dashboard air-quality data through the injected Ktor client. getNearest queries by
 * position with distance and result limits, and returns the raw response for the caller to decode.
 * getFavourites posts a JSON list of favourite entries and decodes the reply into FavoriteResponse
 * items. Both send the pollutant layer and index type as query parameters.
 */
package org.dalrevio.airlykmm.infrastructure.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.path
import org.dalrevio.airlykmm.infrastructure.model.FavoriteResponse
import org.dalrevio.airlykmm.infrastructure.model.FavouritesPostRequest
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.PollutantLayer

class DashboardApi(private val httpClient: HttpClient) {

    /**
     * maxResults defaults to 4, but because it comes before indexPollutant and indexType, callers
     * who omit it must pass those two by name.
     */
    suspend fun getNearest(
        latitude: Double,
        longitude: Double,
        searchDistance: Int,
        maxResults: Int = 4,
        indexPollutant: PollutantLayer,
        indexType: AirQualityIndex
    ): HttpResponse {
        return httpClient.get {
            url {
                path("mobile/v1/dashboard")
                parameter("lng", longitude)
                parameter("lat", latitude)
                parameter("maxResults", maxResults)
                // Ktor adds each value to the query through its toString(), so the enum constant
                // name is sent unless the enum overrides it.
                parameter("indexPollutants", indexPollutant)
                parameter("indexType", indexType)
                parameter("maxDistanceKM", searchDistance)
                // The fallback flag is always sent as false; callers have no way to enable it.
                parameter("withFallback", false)
            }
        }
    }

    suspend fun getFavourites(
        layer: PollutantLayer,
        index: AirQualityIndex,
        favourites: List<FavouritesPostRequest>
    ): List<FavoriteResponse> {
        return httpClient.post("mobile/v1/dashboard/favorites") {
            contentType(ContentType.Application.Json)
            parameter("indexPollutants", layer)
            parameter("indexType", index)
            setBody(favourites)
        }.body()
    }
}
