/*
 * Fetches map markers inside a bounding box given by its south-west and north-east corners. The
 * corners and the optional index settings go out as query parameters, and the reply is decoded as
 * a MarkersResponse.
 */
package org.dalrevio.airlykmm.infrastructure.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.appendPathSegments
import org.dalrevio.airlykmm.infrastructure.model.MarkersResponse
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.PollutantLayer

public class MarkersApi(
  private val httpClient: HttpClient,
) {
  public suspend fun getMarkers(
    swLat: Double,
    swLng: Double,
    neLat: Double,
    neLng: Double,
    indexPollutant: PollutantLayer?,
    indexType: AirQualityIndex?,
  ): MarkersResponse = httpClient.get {
    url { appendPathSegments("v2/markers") }
    parameter("swLat", swLat)
    parameter("swLng", swLng)
    parameter("neLat", neLat)
    parameter("neLng", neLng)
    // This endpoint uses the singular key indexPollutant, while the details endpoint uses
    // indexPollutants. A null pollutant or index type is left out of the query.
    parameter("indexPollutant", indexPollutant)
    parameter("indexType", indexType)
  }.body<MarkersResponse>()
}
