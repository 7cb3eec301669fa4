/*
 * Reads and submits community air-quality ratings through the injected Ktor client, using one
 * endpoint path for both. A GET with coordinates returns the decoded rating list, and a POST sends
 * one rating as JSON and returns the raw response.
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
import org.dalrevio.airlykmm.infrastructure.model.AirQualityRatingDTO
import org.dalrevio.airlykmm.infrastructure.model.AirQualityRatingInputDto

class CommunityRatingApi(private val httpClient: HttpClient) {
    suspend fun getRating(lat: Double, lng: Double): List<AirQualityRatingDTO> {
        return httpClient.get {
            url {
                path("mobile/v1/airqualityrating")
                parameter("lat", lat)
                parameter("lng", lng)
                // The look-back window is fixed at 24 hours; callers cannot change it.
                parameter("hoursBack", 24)
            }
        }.body()
    }

    /**
     * Returns the unread HttpResponse, so the caller must check the status and read any body
     * itself.
     */
    suspend fun postRating(dto: AirQualityRatingInputDto): HttpResponse {
        return httpClient.post {
            url {
                path("mobile/v1/airqualityrating")
            }
            contentType(ContentType.Application.Json)
            setBody(dto)
        }
    }
}
