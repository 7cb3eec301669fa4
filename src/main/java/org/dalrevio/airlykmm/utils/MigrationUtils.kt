/*
 * Copies entries from a legacy preferences DataStore into the current one as a DataStore
 * migration, then empties the legacy store. produceMigration goes into the new store's migrations:
 * migrate reads one snapshot of the legacy file and hands it to mapOldToNewPrefs, and DataStore
 * calls cleanUp only after the migrations succeed. Each value is rewritten under a freshly typed
 * key of the same name, with two values converted on the way.
 */
package org.dalrevio.airlykmm.utils

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import org.dalrevio.domain.model.TemperatureUnit

class MigrationUtils(context: Context) {

    /**
     * Source store read by the migration, kept under the file name dalrevio_data_store.
     */
    private val Context.legacyDataStore: DataStore<Preferences> by preferencesDataStore(
        name = "dalrevio_data_store"
    )

    val produceMigration = object : DataMigration<Preferences> {
        override suspend fun cleanUp() {
            context.legacyDataStore.edit { it.clear() }
        }

        // Always true, so the migration runs each time the new store starts; after cleanUp the
        // legacy store is empty and later runs copy nothing.
        override suspend fun shouldMigrate(currentData: Preferences): Boolean = true

        override suspend fun migrate(currentData: Preferences): Preferences {
            val oldData = context.legacyDataStore.data.first().asMap()

            // Because it starts from the current data, legacy values overwrite same-named keys,
            // while keys found only in the new store survive.
            val currentMutablePrefs = currentData.toMutablePreferences()

            mapOldToNewPrefs(oldData, currentMutablePrefs)

            return currentMutablePrefs.toPreferences()
        }
    }

    /**
     * Values of types not matched below, such as Long or string sets, fall through the when, which
     * has no else, and are not copied.
     */
    fun mapOldToNewPrefs(oldData: Map<Preferences.Key<*>, Any?>, currentMutablePrefs: MutablePreferences) {
        oldData.forEach { (prefKey, prefValue) ->
            when (prefValue) {
                is Boolean -> {
                    currentMutablePrefs[booleanPreferencesKey(prefKey.name)] = prefValue
                }

                is Float -> {
                    currentMutablePrefs[floatPreferencesKey(prefKey.name)] = prefValue
                }

                is String -> {
                    // A stored KELVIN unit becomes CELSIUS; any other temperature_unit_name value
                    // is copied unchanged.
                    if (prefKey.name == "temperature_unit_name" && prefValue == "KELVIN") {
                        currentMutablePrefs[stringPreferencesKey(prefKey.name)] =
                            TemperatureUnit.CELSIUS.name
                    } else {
                        currentMutablePrefs[stringPreferencesKey(prefKey.name)] = prefValue

                    }
                }

                is Double -> {
                    currentMutablePrefs[doublePreferencesKey(prefKey.name)] = prefValue
                }

                is Int -> {
                    // This level is read as an Int but written under a Double key, so 3 becomes
                    // 3.0.
                    if (prefKey.name == "key_settings_notifications_pollution_level") {
                        currentMutablePrefs[doublePreferencesKey(prefKey.name)] =
                            prefValue.toDouble()
                    } else {
                        currentMutablePrefs[intPreferencesKey(prefKey.name)] = prefValue
                    }
                }
            }
        }
    }
}
