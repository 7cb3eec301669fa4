/*
 * Maps a text query to map places by calling the suggestion API and converting each returned
 * feature into a MapPlace.
 */
package org.dalrevio.airlykmm.usecases

import org.dalrevio.airlykmm.infrastructure.api.SuggestionApi
import org.dalrevio.domain.contracts.PlaceSuggestionsUseCase
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.MapPlace

class PlaceSuggestionsUseCaseImpl(private val suggestionApi: SuggestionApi) : PlaceSuggestionsUseCase {

    override suspend fun get(input: String): Result<List<MapPlace>> =
        runCatching {
            suggestionApi.get(input).features.map {
                MapPlace(
                    name = it.properties.name,
                    street = it.properties.street,
                    city = it.properties.city,
                    country = it.properties.country,
                    location = DalrevioLatLng(
                        latitude = it.geometry.coordinates[1],
                        longitude = it.geometry.coordinates[0],
                    )
                )
            }
        }

}
