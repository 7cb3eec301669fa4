/*
 * Decides whether the user may submit an air-quality report, submits it, and reads nearby
 * community ratings. The history of past reports lives in dataStore, keyed by epoch-second
 * timestamps, and is shared by both gating methods. canReportLocation only reads that history,
 * while reportLocation first deletes entries older than the 60-minute window. reportLocation then
 * posts a report only when at most two recent entries remain and none lies within the
 * remote-configured distance of the new point; only after that does it record the point. Every
 * public method wraps exceptions into a failed Result through runCatching.
 */
package org.dalrevio.airlykmm.infrastructure.repository

import db.ReportedLocation
import java.time.Clock
import java.time.Duration
import java.time.Instant
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan
import org.dalrevio.airlykmm.infrastructure.api.CommunityRatingApi
import org.dalrevio.airlykmm.infrastructure.datasource.RemoteConfigDataSource
import org.dalrevio.airlykmm.infrastructure.datastore.ReportedLocationDataStore
import org.dalrevio.airlykmm.infrastructure.model.AirQualityRatingInputDto
import org.dalrevio.domain.contracts.ReportPollutionRepository
import org.dalrevio.domain.model.AQRate
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.CommunityReport
import org.dalrevio.domain.model.PollutionSourceType

/**
 * Holds no report state of its own. The distance threshold is fetched from remote config on every
 * radius check, not cached.
 */
internal class ReportPollutionRepositoryImpl(
    private val dataStore: ReportedLocationDataStore,
    private val communityRatingApi: CommunityRatingApi,
    private val remoteConfigDataSource: RemoteConfigDataSource,
) : ReportPollutionRepository {

    private suspend fun isLocationInRadius(
        reportedLocation: ReportedLocation,
        lng: DalrevioLatLng,
    ): Boolean {
        val distance = distanceInMeters(
            reportedLocation.latitude,
            reportedLocation.longitude,
            lng.latitude,
            lng.longitude
        )

        // The comparison is strict, so with a maximum of 500 a report exactly 500 m away counts as
        // outside the radius.
        return distance < remoteConfigDataSource.getRateMyAirMaxDistance()
    }

    // Vincenty's inverse formula on the WGS84 ellipsoid; yields 0.0 for coincident points
    // or when the iteration does not converge.
    private fun distanceInMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // A violation throws IllegalArgumentException, which the calling runCatching turns into a
        // failed Result.
        require(lat1 in -90.0..90.0) { "latitude should between -90.0 and 90 [$lat1]" }
        require(lon1 in -180.0..180.0) { "longitude should between -180.0 and 180 [$lon1]" }
        require(lat2 in -90.0..90.0) { "latitude should between -90.0 and 90 [$lat2]" }
        require(lon2 in -180.0..180.0) { "longitude should between -180.0 and 180 [$lon2]" }

        // Degrees are converted to radians here and on the next lines; lambda0 stays fixed as the
        // target the iteration corrects towards.
        val lambda0 = (lon2 - lon1) / 180.0 * PI
        val reducedFactor = 1 - FLATTENING
        val u1 = atan(tan(lat1 / 180.0 * PI) * reducedFactor)
        val u2 = atan(tan(lat2 / 180.0 * PI) * reducedFactor)
        val sinU1 = sin(u1)
        val cosU1 = cos(u1)
        val sinU2 = sin(u2)
        val cosU2 = cos(u2)
        // Caps the refinement at 100 non-converging steps. Convergence never decrements it, so it
        // stays at 1 or more whenever the loop converges.
        var iterationsLeft = 100.0
        var lambda = lambda0
        while (true) {
            val sinLambda = sin(lambda)
            val cosLambda = cos(lambda)
            val x = cosU2 * sinLambda
            val y = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda
            val sinSigma = sqrt(y * y + x * x)
            // Identical points make sinSigma zero; returning here avoids dividing by it on the
            // sinAlpha line.
            if (sinSigma == 0.0) {
                return 0.0
            }
            val cosU1CosU2 = cosU1 * cosU2
            val cosSigma = cosLambda * cosU1CosU2 + sinU1 * sinU2
            val sigma = atan2(sinSigma, cosSigma)
            val sinAlpha = cosU1CosU2 * sinLambda / sinSigma
            val cosSqAlpha = 1 - sinAlpha * sinAlpha
            val cos2SigmaM = cosSigma - sinU1 * 2.0 * sinU2 / cosSqAlpha
            val c = ((4 - 3 * cosSqAlpha) * FLATTENING + 4) * (FLATTENING / 16 * cosSqAlpha)
            val cos2SigmaMTerm = 2.0 * cos2SigmaM * cos2SigmaM + -1
            val nextLambda = ((c * cosSigma * cos2SigmaMTerm + cos2SigmaM) * (c * sinSigma) + sigma) *
                ((1 - c) * FLATTENING * sinAlpha) + lambda0
            // A change above 1e-12 spends one step and loops again; a smaller change falls through
            // to the distance formula.
            if (abs(nextLambda - lambda) > 1e-12) {
                iterationsLeft += -1.0
                if (iterationsLeft > 0.0) {
                    lambda = nextLambda
                    continue
                }
            }
            // Reached with zero only after 100 non-converging steps. The 0.0 result then counts as
            // inside the radius whenever the configured maximum is positive.
            if (iterationsLeft == 0.0) {
                return 0.0
            }
            // (a² - b²) / b² for the WGS84 semi-axes
            val uSq = cosSqAlpha * 2.723316060738203E11 / 4.040829998469518E13
            val b = (((74 - 47 * uSq) * uSq + -128) * uSq + 256) * (uSq / 1024)
            val deltaSigma = (cosSigma * cos2SigmaMTerm -
                (4.0 * cos2SigmaM * cos2SigmaM + -3) * ((sinSigma * 4.0 * sinSigma + -3) * (b / 6 * cos2SigmaM))) *
                (b / 4) + cos2SigmaM
            return (sigma - deltaSigma * (b * sinSigma)) *
                (((((320 - 175 * uSq) * uSq + -768) * uSq + 4096) * (uSq / 16384) + 1) * 6.356752314247833E06)
        }
    }

    override suspend fun canReportLocation(): Result<Boolean> = runCatching {
        // Ascending sort makes last() the newest report.
        val copy = dataStore.getAll().sortedBy { it.timestamp }

        val limitDate = Clock.systemUTC().instant()

        // Fewer than three stored entries always allows a report. Otherwise the newest must be
        // over 60 minutes old: newest at 1000 s allows reporting after 4600 s. Stale entries are
        // not pruned here, so they still count toward the three.
        val canReport = if (copy.size < 3) {
            true
        } else {
            limitDate > Instant.ofEpochSecond(copy.last().timestamp)
                .plus(Duration.ofMinutes(EARLIEST_REPORT_DIFFERENCE_IN_MIN))
        }

        canReport
    }

    override suspend fun getLocalReports(lng: DalrevioLatLng): Result<List<CommunityReport>> =
        runCatching {
            val lastReports = communityRatingApi
                .getRating(lng.latitude, lng.longitude)

            // Keeps at most the five ratings with the highest report counts.
            lastReports
                .sortedByDescending { it.reportCount }
                .take(5)
                .map {
                    CommunityReport(
                        address = it.address.consolidated,
                        aqRate = AQRate.valueOf(it.aqRate),
                        quantity = it.reportCount,
                        percentageShare = it.percentage
                    )
                }

        }

    override suspend fun reportLocation(
        lng: DalrevioLatLng,
        aqRate: AQRate,
        pollutionType: PollutionSourceType,
    ): Result<Boolean> = runCatching {
        // Captured once so that every stored entry is aged against the same instant.
        val limitDate = Clock.systemUTC().instant()

        val copy = dataStore.getAll().sortedBy { it.timestamp }

        val locationsToDelete = mutableListOf<Long>()
        // Entries more than 60 minutes old are dropped and marked for deletion; an entry exactly
        // 60 minutes old is kept.
        val filteredList = copy.filter { reportedLocation ->
            val isForDeletion = Duration.between(Instant.ofEpochSecond((reportedLocation.timestamp)),
                limitDate) > Duration.ofMinutes(EARLIEST_REPORT_DIFFERENCE_IN_MIN)
            if (isForDeletion) {
                locationsToDelete += reportedLocation.timestamp
            }

            !isForDeletion
        }

        locationsToDelete.forEach { timestamp -> dataStore.deleteLocation(timestamp) }

        // Two recent entries still allow a third report. On an empty list, all returns true, so
        // only the size check matters.
        val canReport = filteredList.size <= 2
                && filteredList.all { !isLocationInRadius(it, lng) }

        // The rating is posted before the point is stored, so a failed post leaves the history
        // unchanged.
        if (canReport) {
            communityRatingApi.postRating(
                AirQualityRatingInputDto(
                    lat = lng.latitude,
                    lng = lng.longitude,
                    source = pollutionType.name,
                    rating = aqRate.name
                )
            )

            dataStore.addLocation(lng)
        }

        canReport
    }

    private companion object {
        /**
         * Serves both as the cooldown in canReportLocation and as the pruning age in
         * reportLocation.
         */
        const val EARLIEST_REPORT_DIFFERENCE_IN_MIN = 60L

        // WGS84 flattening
        const val FLATTENING = 0.0033528106647474805
    }

}
