/*
 * Fetches basic measurements for a point and returns any failure as a Result instead of throwing
 * it. A point with an installation id is fetched directly. Otherwise the nearest installation
 * within the given radius is looked up, and getMainMeasurements chooses between the user's
 * coordinates and that installation's point.
 */
package org.dalrevio.airlykmm.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import org.dalrevio.airlykmm.infrastructure.datasource.BasicMeasurementDataSource
import org.dalrevio.airlykmm.utils.SupervisorScope
import org.dalrevio.domain.contracts.FetchBasicDataUseCase
import org.dalrevio.domain.contracts.NearestInstallationRepository
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.BasicMeasurements
import org.dalrevio.domain.model.NearbyInstallation

class FetchBasicDataUseCaseImpl(
    private val nearestInstallationRepository: NearestInstallationRepository,
    private val basicMeasurementDataSource: BasicMeasurementDataSource,
    private val dispatcher: CoroutineDispatcher,
) : FetchBasicDataUseCase {

    /**
     * A new SupervisorScope is built on every read of scope, so no two callers get the same scope
     * instance.
     */
    override val scope: CoroutineScope get() = SupervisorScope(dispatcher)

    override suspend fun run(
        params: DalrevioPoint,
        nearestSearchRadius: Int
    ): Result<BasicMeasurements> = kotlin.runCatching {
        if (params.installationId != null) {
            basicMeasurementDataSource.fetch(params).getOrThrow()
        } else {
            val nearest = nearestInstallationRepository.getNearest(
                params.latitude,
                params.longitude,
                listOf(nearestSearchRadius)
            ).getOrThrow().first()

            getMainMeasurements(params.location, nearest)
        }
    }

    private suspend fun getMainMeasurements(
        currentLocation: DalrevioLatLng,
        nearestInstallation: NearbyInstallation
    ): BasicMeasurements {
        // Far from any installation: use the installation's own point directly
        if (nearestInstallation.distance > 1500) {
            return basicMeasurementDataSource.fetch(nearestInstallation.point).getOrThrow()
        } else {
            // Within 1500, for example at a distance of 800, the user's own coordinates are
            // fetched with no installation id.
            val withOffset = basicMeasurementDataSource.fetch(
                DalrevioPoint(
                    currentLocation.latitude,
                    currentLocation.longitude,
                    null
                )
            ).getOrThrow()
            // If those coordinates have no data, the nearest installation's point is fetched as a
            // fallback.
            return if (withOffset.noDataAvailable) {
                basicMeasurementDataSource.fetch(nearestInstallation.point).getOrThrow()
            } else {
                withOffset
            }
        }
    }
}
