// Stand-in for dev.gitlive:firebase-config (no version is served): the members the program calls.
// A value is the activated one, else the default. fetchAndActivate activates `remoteValues`, the
// values the console would publish (none unless the host sets some).
package dev.gitlive.firebase.remoteconfig

import dev.gitlive.firebase.Firebase

val Firebase.remoteConfig: FirebaseRemoteConfig get() = FirebaseRemoteConfig.instance

class FirebaseRemoteConfig private constructor() {
    private val defaults = mutableMapOf<String, Any?>()
    private val activated = mutableMapOf<String, Any?>()
    val settings = FirebaseRemoteConfigSettings()

    suspend fun settings(init: FirebaseRemoteConfigSettings.() -> Unit) = settings.init()

    suspend fun setDefaults(vararg defaults: Pair<String, Any?>) = this.defaults.putAll(defaults)

    suspend fun fetchAndActivate(): Boolean {
        val changed = remoteValues != activated
        activated.putAll(remoteValues)
        return changed
    }

    fun getValue(key: String) = FirebaseRemoteConfigValue(activated[key] ?: defaults[key])

    companion object {
        internal val instance = FirebaseRemoteConfig()
        val remoteValues = mutableMapOf<String, Any?>()
    }
}

class FirebaseRemoteConfigSettings(var minimumFetchIntervalInSeconds: Long = 43200)

class FirebaseRemoteConfigValue(private val value: Any?) {
    fun asDouble(): Double = value?.toString()?.toDoubleOrNull() ?: 0.0
}
