/*
 * Holds the types for measurement responses that may redirect. A result is either the parsed
 * response or a redirect id, and RedirectBody holds the nullable error body fields.
 */
package eu.dalrevio.android.app.sensor.airlyclient

import eu.dalrevio.android.app.sensor.airlyclient.model.SensorMeasurementsResponse

class FavoriteRedirectDetector(private val measurementService: MeasurementService) {

  sealed class RedirectResult {

    data class NoRedirect(val response: SensorMeasurementsResponse) : RedirectResult()

    data class Redirect(val redirectId: String) : RedirectResult()
  }

  data class RedirectBody(
    val errorCode: Int?,
    val message: String?,
    val details: String?
  )

  class RedirectException : RuntimeException()
}
