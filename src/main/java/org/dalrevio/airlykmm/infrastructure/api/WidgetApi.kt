/*
 * Loads widget data through two GET requests that differ only in path and decoded response type.
 * Both send the point's coordinates and installation id plus the chosen pollutant layer and index
 * type as query parameters, so the two parameter lists must be kept in step by hand.
 */
package org.dalrevio.airlykmm.infrastructure.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.appendPathSegments
import org.dalrevio.airlykmm.infrastructure.model.MediumWidgetResponse
import org.dalrevio.airlykmm.infrastructure.model.SmallWidgetResponse
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.PollutantLayer

class WidgetApi(private val httpClient: HttpClient) {

  suspend fun getSmall(point: DalrevioPoint, layer: PollutantLayer, index: AirQualityIndex): SmallWidgetResponse {
    return httpClient.get {
      url {
        appendPathSegments("/mobile/v1/widget/small")
        parameter("latitude", point.latitude)
        parameter("longitude", point.longitude)
        parameter("installationId", point.installationId)
        // Ktor's parameter writes layer and index with toString(), so the server receives that
        // text form.
        parameter("indexPollutants", layer)
        parameter("indexType", index)
      }
    }.body()
  }

  /**
   * Sends the same query as getSmall; only the path and the decoded type differ.
   */
  suspend fun getMedium(point: DalrevioPoint, layer: PollutantLayer, index: AirQualityIndex): MediumWidgetResponse {
    return httpClient.get {
      url {
        appendPathSegments("/mobile/v1/widget/medium")
        parameter("latitude", point.latitude)
        parameter("longitude", point.longitude)
        parameter("installationId", point.installationId)
        parameter("indexPollutants", layer)
        parameter("indexType", index)
      }
    }.body()
  }
}
