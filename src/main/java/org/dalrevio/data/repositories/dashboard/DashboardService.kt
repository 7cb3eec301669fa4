/*
 * Declares the Retrofit endpoints for the dashboard. One GET loads data for a single coordinate,
 * and one POST loads data for a list of saved locations. Both are suspend functions that return
 * the raw Response. An HTTP error status therefore reaches the caller as a Response to inspect,
 * not as an exception.
 */
package org.dalrevio.data.repositories.dashboard

import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.DashboardResponse
import org.dalrevio.data.model.FavoriteLocation
import org.dalrevio.data.model.FavoriteResponse
import org.dalrevio.data.model.PollutantLayer
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DashboardService {
    /**
     * The index type and pollutant layer are written into the query string in their string form,
     * unless the Retrofit instance has a converter that supplies another one.
     */
    @GET("/mobile/v1/dashboard")
    suspend fun fetchDashboardData(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("indexType") indexType: AirQualityIndexType,
        @Query("indexPollutants") indexPollutants: PollutantLayer,
        @Query("maxDistanceKM") maxDistanceKM: Int,
        @Query("withFallback") withFallback: Boolean
    ): Response<DashboardResponse>

    /**
     * The locations are serialized as the request body by the Retrofit converter, while the index
     * choices stay in the query string.
     */
    @POST("/mobile/v1/dashboard/favorites")
    suspend fun fetchFavoritesData(
        @Body favorites: List<FavoriteLocation>,
        @Query("indexType") indexType: AirQualityIndexType,
        @Query("indexPollutants") indexPollutants: PollutantLayer
    ): Response<List<FavoriteResponse>>
}
