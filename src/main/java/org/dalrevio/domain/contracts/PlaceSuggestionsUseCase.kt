/*
 * Declares looking up place suggestions for a text query, returned as MapPlace items.
 */
package org.dalrevio.domain.contracts

import org.dalrevio.domain.model.MapPlace

interface PlaceSuggestionsUseCase {
    suspend fun get(query: String): Result<List<MapPlace>>
}
