/*
 * Retrofit call for weather data at an installation or coordinate, returned as an unstarted Call.
 */
package org.dalrevio.data.repositories.weather

import org.dalrevio.data.model.WeatherResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface WeatherService {

    /**
     * A null installationId is left out of the query, so the request then relies on the
     * coordinates alone.
     */
    @GET("/mobile/v1/installation/weather")
    fun getWeatherData(
        @Query("installationId") selectedInstallationId: Int?,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Call<WeatherResponse>
}
