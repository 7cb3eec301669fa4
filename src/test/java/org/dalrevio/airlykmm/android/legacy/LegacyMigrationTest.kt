package org.dalrevio.airlykmm.android.legacy

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respondError
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.dalrevio.airlykmm.android.di.LEGACY_DB_FILE
import org.dalrevio.airlykmm.android.di.provideDatabase
import org.dalrevio.airlykmm.android.di.provideFavoriteDao
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.model.FavouritesSortOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import run.HostRule

@RunWith(RobolectricTestRunner::class)
class LegacyMigrationTest {
    @get:Rule val host = HostRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun favouritesOfTheOldAppArriveInTheProgramsStore() = runBlocking {
        oldAppDatabase()
        migration().migrate().getOrThrow()

        val stored = GlobalContext.get().get<FavouriteRepository>().observeFavourites(FavouritesSortOption.DEFAULT).first()
        assertEquals(setOf(101, null), stored.map { it.dalrevioPoint.installationId }.toSet())
        assertEquals(setOf(50.0619, 52.2297), stored.map { it.dalrevioPoint.latitude }.toSet())
    }

    @Test
    fun aFailedUploadIsReportedSoThatSugarDbIsKept() = runBlocking {
        oldAppDatabase()
        loadKoinModules(module { single<HttpClientEngine> { MockEngine { respondError(HttpStatusCode.InternalServerError) } } })
        assertTrue(migration().migrate().isFailure)
    }

    /** Sugar.db as the old app left it at schema 6 (before showLabel): one sensor, one point. */
    private fun oldAppDatabase() {
        val file = app.getDatabasePath(LEGACY_DB_FILE).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `favorites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isDalrevio` INTEGER NOT NULL, `widgetId` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `address_displayAddress1` TEXT, `address_displayAddress2` TEXT, `address_streetAddress` TEXT NOT NULL, `address_city` TEXT NOT NULL, `address_country` TEXT NOT NULL, `sensor_id` TEXT, `sensor_vendor` TEXT, `sensor_name` TEXT, `sensorSubscription_id` TEXT, `sensorSubscription_lastUpdate` INTEGER)")
            db.execSQL("INSERT INTO favorites (isDalrevio, latitude, longitude, address_streetAddress, address_city, address_country, sensor_id, sensor_vendor, sensor_name) VALUES (1, 50.0619, 19.9368, 'Rynek Główny 12', 'Kraków', 'Poland', '101', 'dalrevio', 'Rynek')")
            db.execSQL("INSERT INTO favorites (isDalrevio, latitude, longitude, address_streetAddress, address_city, address_country) VALUES (0, 52.2297, 21.0122, 'Plac Defilad 1', 'Warszawa', 'Poland')")
            db.version = 6
        }
    }

    /** androidModule registers the legacy database when Sugar.db is there as Koin starts; the file
     *  is made after the start here, so the same definitions are added now. */
    private fun migration(): LegacyDatabaseMigrationUseCase {
        loadKoinModules(module {
            single { provideDatabase(androidContext()) }
            single { provideFavoriteDao(get()) }
        })
        return GlobalContext.get().get()
    }
}
