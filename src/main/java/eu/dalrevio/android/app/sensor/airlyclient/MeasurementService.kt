/*
 * Retrofit interface for measurements at a map point or at an installation. Three methods call the
 * same installation endpoint in different forms.
 */
package eu.dalrevio.android.app.sensor.airlyclient

import eu.dalrevio.android.app.sensor.airlyclient.model.SensorMeasurementsResponse
import retrofit2.http.GET as HttpGet
import retrofit2.http.Query as QueryParam
import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.PollutantLayer
import io.reactivex.Observable as EventStream
import retrofit2.Response

interface MeasurementService {

  @HttpGet("/v2/measurements/point")
  fun getMapPointMeasurement(
    @QueryParam("lat") lat: String,
    @QueryParam("lng") lng: String,
    @QueryParam("indexPollutant") indexPollutant: PollutantLayer
  ): EventStream<SensorMeasurementsResponse>

  @HttpGet("/v2/measurements/installation")
  fun getSensorMeasurementRedirect(
    @QueryParam("installationId") installationId: String
  ): EventStream<Response<SensorMeasurementsResponse>>

  @HttpGet("/v2/measurements/installation")
  fun getSensorMeasurement(
    @QueryParam("installationId") installationId: String,
    @QueryParam("indexType") indexType: AirQualityIndexType,
    @QueryParam("indexPollutant") indexPollutant: PollutantLayer
  ): EventStream<SensorMeasurementsResponse>

  @HttpGet("/v2/measurements/installation")
  suspend fun sensorMeasurement(
    @QueryParam("installationId") installationId: String,
    @QueryParam("indexType") indexType: AirQualityIndexType,
    @QueryParam("indexPollutant") indexPollutant: PollutantLayer
  ): SensorMeasurementsResponse
}
