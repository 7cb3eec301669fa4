/*
 * Maps a widget's display state to and from a DataStore Preferences store. Callers pass the
 * preferences object, and the helper reads or writes a fixed set of private keys. retrieve and
 * save are inverse operations, and Double.MIN_VALUE stands in for a missing number in both
 * directions. The flag setters and saveFavoriteLocation change only part of the stored state, so
 * they can run between full saves. Key names are private to this file, so every read and write of
 * these entries is expected to go through this helper.
 */
package org.dalrevio.airlykmm.android.widget.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import org.dalrevio.airlykmm.android.widget.currentlocation.WidgetState
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.SmallWidgetItem
import org.dalrevio.domain.model.TemperatureUnit

object WidgetStateHelper {

    fun getDalrevioPoint(prefs: Preferences): DalrevioPoint {
        // Missing coordinates fall back to Double.MIN_VALUE, the same value save writes for
        // unknown data, while a missing installation id stays null.
        val lat = prefs[doublePreferencesKey(widgetLatitudeKey)] ?: Double.MIN_VALUE
        val lon = prefs[doublePreferencesKey(widgetLongitudeKey)] ?: Double.MIN_VALUE
        val installationId = prefs[intPreferencesKey(widgetInstallationId)]

        return DalrevioPoint(lat, lon, installationId)
    }

    fun hasData(prefs: MutablePreferences): Boolean {
        // Returns false only when a stored coordinate equals the Double.MIN_VALUE marker. For
        // example, retrieve defaults an absent latitude to that marker, and a later save writes it
        // back.
        return !(prefs[doublePreferencesKey(widgetLatitudeKey)] == Double.MIN_VALUE || prefs[doublePreferencesKey(widgetLongitudeKey)] == Double.MIN_VALUE)
    }

    fun isStored(prefs: MutablePreferences, location: DalrevioLatLng): Boolean {
        // Compares doubles exactly, so a location that differs in any digit, such as 50.06 against
        // 50.0600001, counts as not stored.
        return (prefs[doublePreferencesKey(widgetLatitudeKey)] == location.latitude && prefs[doublePreferencesKey(widgetLongitudeKey)] == location.longitude)
    }

    fun retrieve(prefs: Preferences): WidgetState {
        // A stored Double.MIN_VALUE is read back as null, which undoes save's substitution. A real
        // reading equal to that value would also become null.
        val value = prefs[doublePreferencesKey(widgetIndexValueKey)] ?: Double.MIN_VALUE
        val indexValue = if(value == Double.MIN_VALUE) {
            null
        } else {
            value
        }
        val indexColor: String = prefs[stringPreferencesKey(widgetIndexColorKey)] ?: "#999999"
        val temp = prefs[doublePreferencesKey(widgetTemperatureKey)] ?: Double.MIN_VALUE
        val temperature = if(temp == Double.MIN_VALUE) {
            null
        } else {
            temp
        }
        val address = prefs[stringPreferencesKey(widgetAddressKey)] ?: ""
        val lat = prefs[doublePreferencesKey(widgetLatitudeKey)] ?: Double.MIN_VALUE
        val lon = prefs[doublePreferencesKey(widgetLongitudeKey)] ?: Double.MIN_VALUE
        val installationId = prefs[intPreferencesKey(widgetInstallationId)]
        // Enum names are parsed with valueOf, which throws IllegalArgumentException if the stored
        // name no longer matches any constant; only a missing key gets the default.
        val indexType = prefs[stringPreferencesKey(widgetIndexTypeKey)]?.let { AirQualityIndex.valueOf(it) } ?: AirQualityIndex.DALREVIO_CAQI
        val temperatureUnit = prefs[stringPreferencesKey(widgetTemperatureUnitKey)]?.let { TemperatureUnit.valueOf(it) } ?: TemperatureUnit.CELSIUS
        val measurementTime = prefs[stringPreferencesKey(widgetMeasurementTimeKey)] ?: ""
        val isLoading = prefs[booleanPreferencesKey(widgetLoadingKey)] ?: false
        val isError = prefs[booleanPreferencesKey(widgetErrorKey)] ?: false
        val isMissingPermissions = prefs[booleanPreferencesKey(widgetMissingPermissionKey)] ?: false

        return WidgetState(
            SmallWidgetItem(indexValue, indexColor, temperature, address),
            DalrevioLatLng(lat, lon),
            installationId,
            indexType,
            temperatureUnit,
            measurementTime,
            isLoading,
            isError,
            isMissingPermissions
        )
    }

    /**
     * Writes every field except the installation id, which only saveFavoriteLocation sets. Null
     * index value or temperature is stored as Double.MIN_VALUE, so saving a null temperature and
     * then calling retrieve gives null again.
     */
    fun save(prefs: MutablePreferences, state: WidgetState) {
        prefs[doublePreferencesKey(widgetIndexValueKey)] = state.data.indexValue ?: Double.MIN_VALUE
        prefs[stringPreferencesKey(widgetIndexColorKey)] = state.data.indexColor
        prefs[doublePreferencesKey(widgetTemperatureKey)] = state.data.temperature ?: Double.MIN_VALUE
        prefs[stringPreferencesKey(widgetAddressKey)] = state.data.address
        prefs[doublePreferencesKey(widgetLatitudeKey)] = state.location.latitude
        prefs[doublePreferencesKey(widgetLongitudeKey)] = state.location.longitude
        prefs[stringPreferencesKey(widgetIndexTypeKey)] = state.indexType.name
        prefs[stringPreferencesKey(widgetTemperatureUnitKey)] = state.temperatureUnit.name
        prefs[stringPreferencesKey(widgetMeasurementTimeKey)] = state.measurementTime
        prefs[booleanPreferencesKey(widgetLoadingKey)] = state.loading
        prefs[booleanPreferencesKey(widgetMissingPermissionKey)] = state.missingPermission
        prefs[booleanPreferencesKey(widgetErrorKey)] = state.error
    }

    fun saveFavoriteLocation(prefs: MutablePreferences, dalrevioPoint: DalrevioPoint) {
        prefs[doublePreferencesKey(widgetLongitudeKey)] = dalrevioPoint.longitude
        prefs[doublePreferencesKey(widgetLatitudeKey)] = dalrevioPoint.latitude
        // A null id leaves any previously stored id in place instead of clearing it.
        dalrevioPoint.installationId?.let {
            prefs[intPreferencesKey(widgetInstallationId)] = it
        }
    }

    /**
     * Each of the three flag setters turns one flag on and the other two off, so after any of them
     * at most one of loading, error and missing permission is true.
     */
    fun setError(prefs: MutablePreferences) {
        prefs[booleanPreferencesKey(widgetErrorKey)] = true
        prefs[booleanPreferencesKey(widgetMissingPermissionKey)] = false
        prefs[booleanPreferencesKey(widgetLoadingKey)] = false
    }

    fun setLoading(prefs: MutablePreferences) {
        prefs[booleanPreferencesKey(widgetLoadingKey)] = true
        prefs[booleanPreferencesKey(widgetErrorKey)] = false
        prefs[booleanPreferencesKey(widgetMissingPermissionKey)] = false
    }

    fun setMissingPermission(prefs: MutablePreferences) {
        prefs[booleanPreferencesKey(widgetMissingPermissionKey)] = true
        prefs[booleanPreferencesKey(widgetLoadingKey)] = false
        prefs[booleanPreferencesKey(widgetErrorKey)] = false
    }
}

private const val widgetMissingPermissionKey = "widgetMissingPermissionKey"
private const val widgetInstallationId = "widgetInstallationId"
private const val widgetTemperatureUnitKey = "widgetTemperatureUnitKey"
private const val widgetIndexTypeKey = "widgetIndexTypeKey"
private const val widgetLatitudeKey = "widgetLatitudeKey"
private const val widgetLongitudeKey = "widgetLongitudeKey"
private const val widgetIndexColorKey = "widgetIndexColorKey"
private const val widgetIndexValueKey = "widgetIndexValueKey"
private const val widgetTemperatureKey = "widgetTemperatureKey"
private const val widgetAddressKey = "widgetAddressKey"
private const val widgetMeasurementTimeKey = "widgetMeasurementTimeKey"
/**
 * The stored key string differs from the constant's name; changing it would orphan flags already
 * saved under the old string.
 */
private const val widgetLoadingKey = "widgetRefreshingKey"
private const val widgetErrorKey = "widgetErrorKey"
