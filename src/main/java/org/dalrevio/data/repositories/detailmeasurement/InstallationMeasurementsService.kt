/*
 * Retrofit interface that fetches measurements for one installation or coordinate. It returns a
 * Call, so nothing is sent until the caller runs execute() or enqueue().
 */
package org.dalrevio.data.repositories.detailmeasurement

import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.InstallationMeasurement
import org.dalrevio.data.model.PollutantLayer
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface InstallationMeasurementsService {

    /**
     * installationId is nullable, and Retrofit leaves out a query parameter whose value is null.
     * With no installation, the request carries only the index options and the coordinates.
     */
    @GET("/mobile/v1/installation/measurements")
    fun getMeasurements(
        @Query("indexType") indexType: AirQualityIndexType,
        @Query("indexPollutants") pollutant: PollutantLayer,
        @Query("installationId") selectedInstallationId: Int?,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Call<InstallationMeasurement>
}
