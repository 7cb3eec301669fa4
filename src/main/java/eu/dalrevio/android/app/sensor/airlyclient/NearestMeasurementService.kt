/*
 * Retrofit interface for the measurement of the sensor nearest to a coordinate, returned as an
 * Observable.
 */
package eu.dalrevio.android.app.sensor.airlyclient

import eu.dalrevio.android.app.sensor.airlyclient.model.SensorMeasurementsResponse
import retrofit2.http.GET as HttpGet
import retrofit2.http.Query as QueryParam
import io.reactivex.Observable as EventStream

interface NearestMeasurementService {

  @HttpGet("/v2/measurements/nearest")
  fun getNearestSensorMeasurement(
    @QueryParam("lat") lat: Double,
    @QueryParam("lng") lng: Double,
    @QueryParam("maxDistanceKM") maxDistanceKM: Int?
  ): EventStream<SensorMeasurementsResponse>
}
