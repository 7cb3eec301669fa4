/*
 * Fetches a MarkersAuth object with a plain GET that takes no parameters and returns an unstarted
 * Call.
 */
package org.dalrevio.data.repositories.tiles

import org.dalrevio.data.model.MarkersAuth
import retrofit2.Call
import retrofit2.http.GET

interface MarkersAuthService {
    @GET("/internal/markers-auth")
    fun getMarkersAuth(): Call<MarkersAuth>
}
