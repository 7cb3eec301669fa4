/*
 * Turns a coordinate into a readable address through the Nominatim API, retrying at another zoom
 * level and appending a randomized street-number range instead of the exact number; any exception
 * becomes a failed Result.
 */
package org.dalrevio.airlykmm.infrastructure.repository

import kotlin.random.Random
import org.dalrevio.airlykmm.infrastructure.api.NominatimApi
import org.dalrevio.airlykmm.infrastructure.model.NominatimAddress
import org.dalrevio.domain.contracts.ReverseGeoRepository
import org.dalrevio.domain.model.DalrevioLatLng

class ReverseGeoRepositoryImpl(private val nominatimApi: NominatimApi) : ReverseGeoRepository {
    override suspend fun getAddress(latLng: DalrevioLatLng): Result<String> {
        return kotlin.runCatching {
            lateinit var openStreetMapAddress: NominatimAddress
            lateinit var accumulatedAddress: String
            run search@{
                // The search stops once the condition below holds, and the lateinit vars keep the
                // last response for the street-number step.
                listOf(18, 16, 17).forEachIndexed { index, zoom ->
                    openStreetMapAddress = nominatimApi.getAddress(latLng, zoom)
                    accumulatedAddress = openStreetMapAddress.address.getAccumulatedAddress()
                    // Only the first zoom level is retried when it yields no usable address
                    if ((accumulatedAddress.isNotBlank() && accumulatedAddress != "null") || index >= 1) return@search
                }
                throw Exception("Could not found an address for given LatLng: $latLng")
            }

            // Non-digit characters are dropped first, so "12a" parses as 12; a number with no
            // digits makes toInt throw, giving a failed Result.
            val streetNumber = openStreetMapAddress.address.number?.let { number ->
                randomizeStreetNumber(number.filter { it.isDigit() }.toInt())
            }
            accumulatedAddress + (streetNumber ?: "")
        }
    }

    private fun randomizeStreetNumber(number: Int): String {
        val random = Random.Default

        // Example: number 12 with draws 4 and 2 gives " ~8 - 14"; min never drops below 1.
        val min = (number - random.nextInt(1, 6)).takeIf { it >= 1 } ?: 1
        val max = (random.nextInt(1, 6) + number)

        return " ~$min - $max"
    }
}
