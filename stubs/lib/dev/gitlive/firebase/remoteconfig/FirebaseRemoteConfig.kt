/*
 * Stand-in for GitLive's Firebase Remote Config (dev.gitlive.firebase.remoteconfig), which no
 * registry serves here. There is no Remote Config server to reach: the config holds the defaults the
 * program sets, fetchAndActivate() activates nothing new, and getValue() reads the active values.
 * Only the members the program calls.
 */
package dev.gitlive.firebase.remoteconfig

import dev.gitlive.firebase.Firebase

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.instance

class FirebaseRemoteConfig private constructor() {
    private val values = mutableMapOf<String, Any?>()
    private val configSettings = FirebaseRemoteConfigSettings()

    suspend fun settings(init: FirebaseRemoteConfigSettings.() -> Unit) {
        configSettings.init()
    }

    suspend fun setDefaults(vararg defaults: Pair<String, Any?>) {
        values.putAll(defaults)
    }

    /** No server: nothing is fetched, so nothing new is activated. */
    suspend fun fetchAndActivate(): Boolean = false

    fun getValue(key: String): FirebaseRemoteConfigValue = FirebaseRemoteConfigValue(values[key])

    internal companion object {
        val instance = FirebaseRemoteConfig()
    }
}

class FirebaseRemoteConfigSettings(
    var fetchTimeoutInSeconds: Long = 60,
    var minimumFetchIntervalInSeconds: Long = 12 * 3600,
)

class FirebaseRemoteConfigValue(private val value: Any?) {
    fun asDouble(): Double = when (value) {
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }
}
