/*
 * Two getMeasurements overloads fetch a FullMeasurementResponse, one by installation id and one by
 * a latitude/longitude point. Both add an optional indexType and decode the body on the same
 * HttpClient.
 */
package org.dalrevio.airlykmm.infrastructure.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.appendPathSegments
import org.dalrevio.airlykmm.infrastructure.model.FullMeasurementResponse
import org.dalrevio.domain.model.AirQualityIndex

public class MeasurementsApi(
  private val httpClient: HttpClient,
) {
  public suspend fun getMeasurements(
    installationId: Int,
    indexType: AirQualityIndex?,
  ): FullMeasurementResponse = httpClient.get {
    url { appendPathSegments("/v2/measurements/installation") }
    parameter("installationId", installationId)
    // A null indexType is left out of the query by Ktor's parameter.
    parameter("indexType", indexType)
  }.body<FullMeasurementResponse>()

  public suspend fun getMeasurements(
    latitude: Double,
    longitude: Double,
    indexType: AirQualityIndex?,
  ): FullMeasurementResponse = httpClient.get {
    url { appendPathSegments("/v2/measurements/point") }
    // The point endpoint uses the short keys lat and lng rather than latitude and longitude.
    parameter("lat", latitude)
    parameter("lng", longitude)
    parameter("indexType", indexType)
  }.body<FullMeasurementResponse>()
}
