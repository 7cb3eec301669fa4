/*
 * Saves reported coordinates with the time they were added, as UTC epoch seconds, and lists,
 * deletes or clears them. All calls run on the caller's context.
 */
package org.dalrevio.airlykmm.infrastructure.datastore

import db.AppDatabase
import db.ReportedLocation
import java.time.Clock
import org.dalrevio.domain.model.DalrevioLatLng

interface ReportedLocationDataStore {

    suspend fun addLocation(lng: DalrevioLatLng)

    suspend fun deleteLocation(timeInSeconds: Long)

    suspend fun getAll(): List<ReportedLocation>

    suspend fun clear()

    class Impl(
        private val database: AppDatabase,
    ) : ReportedLocationDataStore {

        override suspend fun addLocation(lng: DalrevioLatLng) {
            database.reportedLocationQueries.insertLocation(
                lng.latitude,
                lng.longitude,
                Clock.systemUTC().instant().epochSecond
            )
        }

        // timeInSeconds is compared against the epoch-second values that addLocation writes.
        override suspend fun deleteLocation(timeInSeconds: Long) {
            database.reportedLocationQueries.deleteByTimestamp(timeInSeconds)
        }

        override suspend fun getAll(): List<ReportedLocation> {
            return database.reportedLocationQueries.selectAll().executeAsList()
        }

        override suspend fun clear() {
            database.reportedLocationQueries.deleteAll()
        }
    }

}
