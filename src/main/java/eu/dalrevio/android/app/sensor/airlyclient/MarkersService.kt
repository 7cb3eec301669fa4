/*
 * Retrofit interface fetching map markers with current pollution levels inside a bounding box.
 */
package eu.dalrevio.android.app.sensor.airlyclient

import eu.dalrevio.android.app.sensor.airlyclient.model.MarkersResult
import retrofit2.http.GET as HttpGet
import retrofit2.http.Query as QueryParam
import org.dalrevio.data.model.AirQualityIndexType
import io.reactivex.Observable as EventStream

interface MarkersService {

  @HttpGet("/v2/markers")
  fun getMarkersWithCurrentPollutionLevel(
    @QueryParam("swLat") swLat: String,
    @QueryParam("swLng") swLng: String,
    @QueryParam("neLat") neLat: String,
    @QueryParam("neLng") neLng: String,
    @QueryParam("indexType") indexType: AirQualityIndexType
  ): EventStream<MarkersResult>
}
