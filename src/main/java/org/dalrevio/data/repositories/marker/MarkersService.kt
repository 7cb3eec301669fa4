/*
 * Retrofit call that loads the map markers inside a rectangle for a chosen index and pollutant.
 */
package org.dalrevio.data.repositories.marker

import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.MarkersResponse
import org.dalrevio.data.model.PollutantLayer
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MarkersService {
    /**
     * The rectangle is given by its south-west and north-east corners. The pollutant key is the
     * singular indexPollutant, where other endpoints use indexPollutants.
     */
    @GET("/v2/markers")
    fun getMarkers(
        @Query("swLat") swLat: Double,
        @Query("swLng") swLng: Double,
        @Query("neLat") neLat: Double,
        @Query("neLng") neLng: Double,
        @Query("indexType") indexType: AirQualityIndexType,
        @Query("indexPollutant") indexPollutant: PollutantLayer
    ): Call<MarkersResponse>
}
