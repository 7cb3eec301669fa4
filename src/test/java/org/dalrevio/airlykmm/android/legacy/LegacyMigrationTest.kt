package org.dalrevio.airlykmm.android.legacy

import android.os.Looper
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.dalrevio.airlykmm.android.di.LEGACY_DB_FILE
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.model.FavouritesSortOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import run.HostRule

/** Runs in a JVM of its own (pom.xml): androidModule is built once per class loader, at the first start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LegacyMigrationTest {
    /** Sugar.db as the old app left it at schema 6 (before showLabel): one sensor, one point. It is in
     *  the databases folder before the host rule creates the application, as on a device that updates. */
    private val oldAppDatabase = object : ExternalResource() {
        override fun before() {
            val databases = RuntimeEnvironment.getTempDirectory().createIfNotExists("org.dalrevio.airlykmm.android-dataDir").resolve("databases").toFile()
            databases.mkdirs()
            File(databases, LEGACY_DB_FILE).writeBytes(javaClass.getResource("/$LEGACY_DB_FILE")!!.readBytes())
        }
    }

    @get:Rule val rules: RuleChain = RuleChain.outerRule(oldAppDatabase).around(HostRule())

    @Test
    fun favouritesOfTheOldAppArriveAndSugarDbIsDeleted() = runBlocking {
        val sugarDb = RuntimeEnvironment.getApplication().getDatabasePath(LEGACY_DB_FILE)
        // DalrevioApp deletes Sugar.db once the favourites are stored
        repeat(100) { if (sugarDb.exists()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) } }
        assertFalse(sugarDb.exists())

        val stored = GlobalContext.get().get<FavouriteRepository>().observeFavourites(FavouritesSortOption.DEFAULT).first()
        assertEquals(setOf(101, null), stored.map { it.dalrevioPoint.installationId }.toSet())
        assertEquals(setOf(50.0619, 52.2297), stored.map { it.dalrevioPoint.latitude }.toSet())
    }
}
