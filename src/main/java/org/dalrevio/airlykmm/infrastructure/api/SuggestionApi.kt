/*
 * Sends free-text search as one GET request for place suggestions and decodes the reply as
 * SuggestionsResponse.
 */
package org.dalrevio.airlykmm.infrastructure.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.appendPathSegments
import org.dalrevio.airlykmm.infrastructure.model.SuggestionsResponse

class SuggestionApi(private val httpClient: HttpClient) {

  suspend fun get(query: String): SuggestionsResponse {
    return httpClient.get {
      url {
        appendPathSegments("/api")

        parameter("q", query)
        parameter("lang", "default")
        parameter("limit", 5)
        // The fixed filters cap results at five and keep only boundary:administrative matches;
        // only q changes between calls.
        parameter("osm_tag", "boundary:administrative")
      }
    }.body()
  }
}
