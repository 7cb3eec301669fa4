/*
 * Wraps two GET endpoints that share the same location and index query parameters: one returns a
 * DetailExtraDTO, the other an InstallationMeasurementResponse. Each call builds its request on
 * the injected HttpClient, appends a fixed path, adds the query parameters and decodes the
 * response body into the return type.
 */
package org.dalrevio.airlykmm.infrastructure.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.appendPathSegments
import org.dalrevio.airlykmm.infrastructure.model.DetailExtraDTO
import org.dalrevio.airlykmm.infrastructure.model.InstallationMeasurementResponse
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.PollutantLayer

public class InstallationDetailsApi(
  private val httpClient: HttpClient,
) {
  public suspend fun getDetails(
    latitude: Double,
    longitude: Double,
    installationId: Int?,
    indexPollutant: PollutantLayer?,
    indexType: AirQualityIndex?,
  ): DetailExtraDTO = httpClient.get {
    url { appendPathSegments("mobile/v1/installation/details") }
    parameter("longitude", longitude)
    parameter("latitude", latitude)
    // Ktor's parameter skips null values, so a null installationId, indexPollutant or indexType is
    // left out of the query. Non-null values are sent through toString().
    parameter("installationId", installationId)
    parameter("indexPollutants", indexPollutant)
    parameter("indexType", indexType)
  }.body<DetailExtraDTO>()

  public suspend fun getMeasurements(
    latitude: Double,
    longitude: Double,
    installationId: Int?,
    indexPollutant: PollutantLayer?,
    indexType: AirQualityIndex?,
    isSensor: Boolean,
  ): InstallationMeasurementResponse = httpClient.get {
    url { appendPathSegments("mobile/v1/installation/measurements") }
    parameter("longitude", longitude)
    parameter("latitude", latitude)
    parameter("installationId", installationId)
    parameter("indexPollutants", indexPollutant)
    parameter("indexType", indexType)
    // The isSensor flag is sent under the key nearest, so true adds nearest=true.
    parameter("nearest", isSensor)
  }.body<InstallationMeasurementResponse>()
}
