/*
 * Two overloaded suspend calls fetch a FullMeasurementResponse from the v2 measurements API, one
 * keyed by installation id and one by coordinates. Kotlin picks the endpoint from the argument
 * list, and both return the raw Response.
 */
package org.dalrevio.data.repositories.fullmeasurement

import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.FullMeasurementResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface FullMeasurementService {

    /**
     * The id is non-null here, so installationId is always sent.
     */
    @GET("/v2/measurements/installation")
    suspend fun sensorMeasurement(
        @Query("installationId") selectedInstallationId: Int,
        @Query("indexType") indexType: AirQualityIndexType,
    ): Response<FullMeasurementResponse>

    /**
     * The point lookup names its coordinates lat and lng, not latitude and longitude as in the v1
     * installation endpoints.
     */
    @GET("/v2/measurements/point")
    suspend fun sensorMeasurement(
        @Query("indexType") indexType: AirQualityIndexType,
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double,
    ): Response<FullMeasurementResponse>
}
