/*
 * Declares resolving a coordinate to an address string, wrapped in Result.
 */
package org.dalrevio.domain.contracts

import org.dalrevio.domain.model.DalrevioLatLng

interface ReverseGeoRepository {
    suspend fun getAddress(latLng: DalrevioLatLng): Result<String>
}
