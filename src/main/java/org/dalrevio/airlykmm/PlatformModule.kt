/*
 * Supplies Android-specific pieces for a Koin dependency graph: a global application Context
 * holder, an API key, the device language and a module of singles. The singles are an HTTP logger
 * and engine, main and IO dispatchers, a SQLite driver and a DataStore-backed settings store.
 * setAppContext must run before the settings store is first built, because that definition reads
 * appContext directly.
 */
package org.dalrevio.airlykmm

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import db.AppDatabase
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.android.Android
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import com.russhwolf.settings.coroutines.FlowSettings
import com.russhwolf.settings.datastore.DataStoreSettings
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.MessageLengthLimitingLogger
import org.dalrevio.airlykmm.base.ViewModel
import org.dalrevio.airlykmm.utils.MigrationUtils
import org.dalrevio.airlykmm.utils.ioDispatcherQualifier
import org.dalrevio.airlykmm.utils.mainDispatcherQualifier
import org.dalrevio.shared.BuildKonfig
import org.koin.core.definition.Definition
import org.koin.core.module.KoinDefinition
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.dsl.ScopeDSL
import org.koin.dsl.module

/**
 * Being lateinit, any read before setAppContext throws UninitializedPropertyAccessException.
 */
private lateinit var appContext: Context

fun getAppContext(): Context = appContext

fun setAppContext(context: Context) {
    appContext = context
}

val dalrevioApiKey: String
    get() = BuildKonfig.DALREVIO_API_KEY_ANDROID

/**
 * Read on every access, so a changed default locale is picked up, e.g. "en".
 */
val languageCode: String
    get() = Locale.getDefault().language

fun platformModule(): Module = module {

    single<Logger> {
        // Limits each message's length before handing it to Logcat under the tag HttpClient.
        MessageLengthLimitingLogger(delegate = object : Logger {
            override fun log(message: String) {
                Log.i("HttpClient", message)
            }
        })
    }

    single<HttpClientEngine> { Android.create() }

    single<CoroutineDispatcher>(mainDispatcherQualifier) { Dispatchers.Main }

    single<CoroutineDispatcher>(ioDispatcherQualifier) { Dispatchers.IO }

    // A single instance, so one driver for DalrevioKMM.db is shared app-wide.
    single<SqlDriver> {
        // Expects a Context to be registered elsewhere in the Koin graph.
        val context = get<Context>()
        val driver = AndroidSqliteDriver(
            AppDatabase.Schema,
            context,
            "DalrevioKMM.db"
        )

        driver
    }

    single<FlowSettings> {
        val context = get<Context>()
        // DataStore runs its file work in this scope, which is never cancelled here.
        val scope = CoroutineScope(get<CoroutineDispatcher>(ioDispatcherQualifier))
        // Migrations run before the first read, and the migration uses the global appContext while
        // the file path uses the Koin Context.
        val dataStore = PreferenceDataStoreFactory.create(
            migrations = listOf(MigrationUtils(appContext).produceMigration),
            scope = scope,
            produceFile = { File(context.filesDir, "dalrevio_data_store.preferences_pb") }
        )

        DataStoreSettings(dataStore)
    }
}

inline fun <reified T : ViewModel> ScopeDSL.viewModel(qualifier: Qualifier? = null, noinline definition: Definition<T>): KoinDefinition<T> {
    // Registers a factory, so each request builds a fresh instance, unlike the singles above.
    return factory(qualifier, definition)
}
