/*
 * Retrofit call that downloads one map tile as a protobuf Markers message. The tile is addressed
 * by index type, pollutant layer, hour and z/x/y tile coordinates.
 */
package org.dalrevio.data.repositories.tiles

import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.PollutantLayer
import proto_model.MarkersOuterClass
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface TileService {
    /**
     * Every path segment must be filled, and each request sends the given Cookie header. Decoding
     * the protobuf body needs a protobuf converter on the Retrofit instance.
     */
    @GET("/v1/mobile/{index}/{layer}/{hour}/{z}/{x}/{y}.airtile")
    fun getTiles(
        @Path("index") indexType: AirQualityIndexType,
        @Path("layer") layer: PollutantLayer,
        @Path("hour") hour: String,
        @Path("x") x: Int,
        @Path("y") y: Int,
        @Path("z") z: Int,
        @Query("size") size: Int,
        @Query("padding") padding: Int,
        @Header("Cookie") cookie: String
    ): Call<MarkersOuterClass.Markers>
}
