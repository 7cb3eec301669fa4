package eu.dalrevio.android.app.sensor.airlyclient

import eu.dalrevio.android.app.sensor.airlyclient.model.MarkersResult
import http.HttpGet
import http.QueryParam
import org.dalrevio.data.model.AirQualityIndexType
import reactive.EventStream

interface MarkersService {

  /**
   * The bounding box is given by its south-west and north-east corners, as strings.
   */
  @HttpGet("/v2/markers")
  fun getMarkersWithCurrentPollutionLevel(
    @QueryParam("swLat") swLat: String,
    @QueryParam("swLng") swLng: String,
    @QueryParam("neLat") neLat: String,
    @QueryParam("neLng") neLng: String,
    @QueryParam("indexType") indexType: AirQualityIndexType
  ): EventStream<MarkersResult>
}
