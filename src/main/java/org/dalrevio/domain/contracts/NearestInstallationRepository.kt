/*
 * Declares finding installations near a latitude and longitude. expandSearchSteps defaults to a
 * list of three steps, and a caller's own list replaces that default entirely.
 */
package org.dalrevio.domain.contracts

import org.dalrevio.domain.model.NearbyInstallation

interface NearestInstallationRepository {
    suspend fun getNearest(
        lat: Double,
        lng: Double,
        expandSearchSteps: List<Int> = listOf(5, 10, 100)
    ): Result<List<NearbyInstallation>>
}
