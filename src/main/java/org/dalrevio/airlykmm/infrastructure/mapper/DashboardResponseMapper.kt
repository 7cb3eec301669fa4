/*
 * Turns the dashboard response's list of next-nearest installations into domain NearbyInstallation
 * items, one per entry and in the same order.
 */
package org.dalrevio.airlykmm.infrastructure.mapper

import org.dalrevio.airlykmm.infrastructure.model.DashboardResponse
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.NearbyInstallation

class DashboardResponseMapper {

    /**
     * Only the colour carries over into the index value, so rawIndex is null and level is UNKNOWN.
     * The location, installation id and flag fill the point, and distance is converted with
     * toInt().
     */
    fun toNearbyList(response: DashboardResponse): List<NearbyInstallation> = response
        .nextNearestInstallations
        .map { item ->
            NearbyInstallation(
                point = DalrevioPoint(
                    latitude = item.location.latitude,
                    longitude = item.location.longitude,
                    installationId = item.installationId,
                    isDalrevio = item.dalrevio
                ),
                indexValue = IndexValue(
                    rawIndex = null,
                    color = item.color,
                    level = DalrevioIndexLevel.UNKNOWN
                ),
                address = item.address.accumulatedAddress,
                distance = item.distance.toInt()
            )
        }
}
