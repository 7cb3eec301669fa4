/*
 * Single Retrofit call that asks for place suggestions matching a search text.
 */
package org.dalrevio.data.repositories.suggestions

import org.dalrevio.data.model.SuggestionsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PlaceSuggestionService {
    /**
     * q carries the typed text, and lang and limit are passed through unchanged.
     */
    @GET("/api")
    fun getSuggestions(
        @Query("q") q: String,
        @Query("lang") lang: String,
        @Query("limit") limit: Int
    ): Call<SuggestionsResponse>
}
