/*
 * Fetches weather for one point with a single GET request carrying the point's installation id and
 * coordinates, decoded into WeatherResponse.
 */
package org.dalrevio.airlykmm.infrastructure.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.appendPathSegments
import org.dalrevio.airlykmm.infrastructure.model.WeatherResponse
import org.dalrevio.domain.model.DalrevioPoint

class WeatherApi(private val httpClient: HttpClient) {

  /**
   * Suspends until the reply is read and decoded; nothing is cached, so every call makes a fresh
   * request.
   */
  suspend fun getData(point: DalrevioPoint): WeatherResponse {
    return httpClient.get {
      url {
        appendPathSegments("/mobile/v1/installation/weather")

        parameter("installationId", point.installationId)
        parameter("longitude", point.longitude)
        parameter("latitude", point.latitude)
      }
    }.body()
  }
}
