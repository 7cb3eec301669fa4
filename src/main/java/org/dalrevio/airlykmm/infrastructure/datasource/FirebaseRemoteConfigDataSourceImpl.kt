/*
 * Supplies a remote-configured distance limit as an Int, backed by Firebase Remote Config. The
 * first call sets a 10-second fetch interval, registers defaults and fetches, then caches the
 * instance in a field that later calls reuse.
 */
package org.dalrevio.airlykmm.infrastructure.datasource

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.remoteconfig.FirebaseRemoteConfig
import dev.gitlive.firebase.remoteconfig.remoteConfig

internal class FirebaseRemoteConfigDataSourceImpl : RemoteConfigDataSource {

    private var _remoteConfig: FirebaseRemoteConfig? = null

    // Configured, given defaults and fetched once, then reused.
    private suspend fun getRemoteConfig(): FirebaseRemoteConfig {
        return _remoteConfig ?: run {
            val remoteConfig = Firebase.remoteConfig.apply {
                settings {
                    minimumFetchIntervalInSeconds = 10
                }

                // Defaults make the key read as 200 when no fetched value exists.
                setDefaults(*defaultParams())
                fetchAndActivate()
            }
            _remoteConfig = remoteConfig

            return remoteConfig
        }
    }

    override suspend fun getRateMyAirMaxDistance(): Int {
        // Read as a Double then truncated, so a remote 200.9 yields 200.
        return getRemoteConfig().getValue(rateMyAirMaxDistance).asDouble().toInt()
    }

    private fun defaultParams(): Array<Pair<String, Any?>> {
        return listOf(
            "rateMyAirMaxDistance" to 200,
        ).toTypedArray()
    }

    companion object {
        private const val rateMyAirMaxDistance = "rateMyAirMaxDistance"
    }
}
