/*
 * Retrofit interface for the extra detail data of an installation or point. It returns an
 * unstarted Call that the caller executes or enqueues.
 */
package org.dalrevio.data.repositories.details

import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.DetailExtraData
import org.dalrevio.data.model.PollutantLayer
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface InstallationDetailsService {

    /**
     * Uses the same parameter set as the measurements endpoint. A null installationId drops that
     * key from the query, which leaves latitude and longitude to locate the request.
     */
    @GET("/mobile/v1/installation/details")
    fun getDetails(
        @Query("indexType") indexType: AirQualityIndexType,
        @Query("indexPollutants") pollutant: PollutantLayer,
        @Query("installationId") selectedInstallationId: Int?,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Call<DetailExtraData>
}
