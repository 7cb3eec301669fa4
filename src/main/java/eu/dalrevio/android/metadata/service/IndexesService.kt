/*
 * Retrofit endpoint that fetches all index definitions, sending the caller's language string as
 * the Accept-Language header.
 */
package eu.dalrevio.android.metadata.service

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header

interface IndexesService {

    @GET("/v2/meta/indexes")
    fun getIndexes(
            @Header("Accept-Language") language: String
    ): Observable<List<IndexData>>
}
