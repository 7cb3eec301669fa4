/*
 * Sets up the Android process and forwards shared analytics calls to Firebase Analytics. onCreate
 * runs in a fixed order: it stores the app context, registers the app as an analytics listener,
 * then sets up logging, Mapbox, country data, Koin and WorkManager. After that it starts a
 * background move of data out of the legacy database. Koin must be started before the injected
 * migration use case is first read, and onTerminate removes the listener that onCreate added.
 */
package org.dalrevio.airlykmm.android

import android.app.Application
import android.content.Context
import androidx.core.os.bundleOf
import androidx.work.Configuration
import androidx.work.DelegatingWorkerFactory
import androidx.work.WorkManager
import co.touchlab.kermit.LogcatWriter
import co.touchlab.kermit.Logger
import co.touchlab.kermit.crashlytics.CrashlyticsLogWriter
import com.blongho.country_data.World
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.mapbox.mapboxsdk.Mapbox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.dalrevio.airlykmm.android.di.androidModule
import org.dalrevio.airlykmm.android.legacy.LegacyDatabaseMigrationUseCase
import org.dalrevio.airlykmm.base.DalrevioAnalytics
import org.dalrevio.airlykmm.base.KMMAnalytics
import org.dalrevio.airlykmm.getAppContext
import org.dalrevio.airlykmm.setAppContext
import org.dalrevio.airlykmm.utils.initKoin
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.workmanager.factory.KoinWorkerFactory

class DalrevioApp : Application(), DalrevioAnalytics {

    /**
     * Resolved lazily through Koin on first access, which happens only inside the coroutine
     * started after initKoin has run.
     */
    private val migrateLegacyUseCase: LegacyDatabaseMigrationUseCase by inject()

    override fun logEvent(name: String, params: Map<String, Any?>?) {
        // Each map entry becomes a key/value pair spread into bundleOf, so mapOf("city" to "Oslo")
        // yields a Bundle with key "city"; null params send no Bundle at all.
        Firebase.analytics.logEvent(name, params?.let { bundleOf(*it.toList().toTypedArray()) })
    }

    override fun setUserProperty(name: String, property: String?) {
        Firebase.analytics.setUserProperty(name, property)
    }

    override fun onCreate() {
        super.onCreate()
        setAppContext(this)
        KMMAnalytics.addListener(this)

        Logger.setLogWriters(LogcatWriter(), CrashlyticsLogWriter())

        Mapbox.getInstance(this)

        World.init(this)

        // WorkManager is initialised by hand inside the Koin setup so that workers can be built by
        // KoinWorkerFactory through the delegating factory.
        initKoin(androidModule) {
            androidLogger()
            androidContext(this@DalrevioApp)
            val config = Configuration.Builder()

            val workerFactory = DelegatingWorkerFactory()
            workerFactory.addFactory(KoinWorkerFactory())
            config.setWorkerFactory(workerFactory)
            val config2 = config.build()

            // The Context can be fetched here because androidContext registered it a few lines
            // above.
            WorkManager.initialize(koin.get<Context>(), config2)
        }

        // SupervisorJob keeps a failure in this launch from cancelling sibling work in the scope,
        // and the scope is not tied to any lifecycle.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            // Move data out of the old app's database, then drop the old databases
            if (getAppContext().getDatabasePath("Sugar.db").exists()) {
                // The migration runs on the IO dispatcher so database work stays off the main
                // thread that launched it.
                withContext(Dispatchers.IO) {
                    migrateLegacyUseCase.migrate()
                        .onFailure { Logger.e("Fail to migrate legacy database", it) }
                        .onSuccess {
                            Logger.i("Success. Legacy database migrated")
                            // Both old databases are deleted only on success, so a failed
                            // migration leaves Sugar.db in place and is tried again on the next
                            // launch.
                            getAppContext().deleteDatabase("Sugar.db")
                            getAppContext().deleteDatabase(LEGACY_WIDGET_DB)
                        }
                }
            }
        }
    }

    override fun onTerminate() {
        KMMAnalytics.removeListener(this)
        super.onTerminate()
    }

    companion object {
        private const val LEGACY_WIDGET_DB = "Dalrevio.db"
    }
}
