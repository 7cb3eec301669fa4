/*
 * Retrofit call that loads the data for the small widget at an installation or coordinate, with
 * the chosen index and pollutants.
 */
package org.dalrevio.data.repositories.widget

import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.PollutantLayer
import org.dalrevio.data.model.SmallWidgetResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface WidgetService {

    /**
     * sensorId is sent under the installationId key and is dropped when null. The index options go
     * as query text, as in the other mobile endpoints.
     */
    @GET("/mobile/v1/widget/small")
    fun getSmallWidgetData(
        @Query("installationId") sensorId: Int?,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("indexType") indexType: AirQualityIndexType,
        @Query("indexPollutants") pollutants: PollutantLayer,
    ): Call<SmallWidgetResponse>
}
