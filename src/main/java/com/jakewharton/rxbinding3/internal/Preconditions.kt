/*
 * Gathers top-level helpers: a main-thread guard for Rx subscriptions, UTC day truncation,
 * conversions between API, database and domain models, measurement selection and a few checks.
 * canonicalYearMonthDay and getTodayCalendar both go through getDayCopy, which reads the day from
 * a UTC copy and writes it onto a cleared UTC calendar. toSensorData maps every API measurement
 * through toMeasurement, which relies on findValue and levelToIndex.
 */
@file:JvmName("Preconditions")

package com.jakewharton.rxbinding3.internal

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.os.Looper

import com.google.common.base.Ascii
import com.google.common.base.VerifyException
import com.huawei.secure.android.common.encrypt.utils.HexUtil
import com.huawei.secure.android.common.encrypt.utils.b_2

import eu.dalrevio.android.app.sensor.airlyclient.model.AllMeasurements
import eu.dalrevio.android.app.sensor.airlyclient.model.MeasurementValue
import eu.dalrevio.android.app.sensor.airlyclient.model.SensorMeasurementsResponse
import eu.dalrevio.android.app.sensor.airlyclient.model.Sponsor

import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import jd.RxDisposables
import jd.RxObserver

import oa.MeasurementSnapshot

import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.newui_temp.favorite.Address
import org.dalrevio.newui_temp.favorite.AddressDb
import org.dalrevio.newui_temp.favorite.CoordinatesDb
import org.dalrevio.newui_temp.favorite.FavoriteDb
import org.dalrevio.newui_temp.favorite.SensorDb
import org.dalrevio.newui_temp.favorite.SensorSubscriptionDb

import q9.Decimals

import qa.Measurement
import qa.SensorData

import ta.Coordinates

import uf.CoordinateConverter

import x9.VendorNameProvider

import y9.Favorite
import y9.FavoriteSensor
import y9.FavoriteSubscription

@JvmField
var allowlistedDomains: Array<String>? = null

/**
 * Off the main thread, the observer still gets onSubscribe with an empty disposable before
 * onError, because Rx observers expect onSubscribe first. The false result tells the caller to
 * stop subscribing.
 */
fun ensureMainThread(observer: RxObserver<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        observer.onSubscribe(RxDisposables.empty())
        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().getName()))
        return false
    }
    return true
}

fun findValue(name: String, values: List<MeasurementValue>): BigDecimal? {
    // Returns null both when no value has that name and when the first match holds null.
    return values.firstOrNull { it.name == name }?.value
}

fun <T> getSecureInstance(context: Context, cls: Class<T>): T {
    val key = HexUtil.e(context.applicationContext)
    val t = b_2.d(key, cls)
    return t
}

fun checkArgument(x : Boolean) {
    if(!x) throw IllegalArgumentException()
}

/**
 * Drops the time of day in UTC: 1_000_000_000_000 becomes 999_993_600_000, since 1_000_000_000 s
 * minus 6400 s is a whole number of 86400 s days.
 */
fun canonicalYearMonthDay(timeInMillis: Long): Long {
    val cal = getUtcCalendar()
    cal.timeInMillis = timeInMillis
    return getDayCopy(cal).timeInMillis
}

// A zero index is only shown for the lowest level
fun formatValue(snapshot: MeasurementSnapshot?) = snapshot?.measurement?.indexValue?.let { Decimals.rounded(it) }
    ?.toBigInteger()?.toString()
    ?.takeIf { it != "0" || (snapshot?.measurement?.level ?: 0) == 1 } ?: "-"

/**
 * True for any time within the last 90 seconds and for any future time.
 */
fun Date.isRecent() = time > System.currentTimeMillis() - 90_000

/**
 * Identity is checked first, so two nulls are equal; otherwise equals is called on the non-null
 * first argument.
 */
fun equal(first: Any?, second: Any?): Boolean = first === second || first != null && first == second

/**
 * Prefers the current reading, stamped with the present time, when it has an index value and
 * either request is true or showig is false. Otherwise it takes the last history entry with an
 * index value, or returns null if there is no such entry or it has no tillDateTime.
 */
fun SensorData.pickMeasurement(request: Boolean, showig: Boolean): MeasurementSnapshot? {
    val current = current
    return when {
        current?.indexValue != null && (request || !showig) -> {

            MeasurementSnapshot(current, Calendar.getInstance().time)
        }

        else -> {
            val history = history ?: return null
            val predicate = object : Function1<Measurement, Boolean> {
                override fun invoke(result: Measurement): Boolean {
                    return result.indexValue != null
                }
            }

            val measurement = history.lastOrNull { predicate(it) } ?: return null
            val tillDateTime = measurement.tillDateTime ?: return null
            // Stamps the history entry one second (1000 ms) after its end time.
            MeasurementSnapshot(measurement, Date(tillDateTime.time + 1000))
        }
    }
}

/**
 * Levels map to 1 through 7 in the listed order. Unknown names give 0, as does the empty string
 * that toMeasurement passes when no index matched.
 */
fun levelToIndex(levelName: String) = when (levelName) {
    "VERY_LOW" -> 1
    "LOW" -> 2
    "MEDIUM" -> 3
    "HIGH" -> 4
    "VERY_HIGH" -> 5
    "EXTREME" -> 6
    "AIRMAGEDDON" -> 7
    else -> 0
}

/**
 * The day is read in UTC, so near midnight it can differ from the local calendar day.
 */
fun getTodayCalendar(): Calendar = getDayCopy(Calendar.getInstance())

@Suppress("MagicNumber")
fun getDayCopy(calendar: Calendar): Calendar {
    // Copying through millis picks the UTC year, month and day of the same instant. Setting them
    // on a cleared calendar leaves hour through millisecond at zero.
    val utcCal = getUtcCalendarOf(calendar)
    val day = getUtcCalendar()
    day.set(utcCal.get(Calendar.YEAR), utcCal.get(Calendar.MONTH), utcCal.get(Calendar.DAY_OF_MONTH))
    return day
}

fun getUtcCalendar() = getUtcCalendarOf(null)

fun getUtcCalendarOf(calendar: Calendar?) = Calendar.getInstance(timeZone).apply {
    if (calendar == null) {
        clear()
    } else {
        timeInMillis = calendar.timeInMillis
    }
}

val timeZone: TimeZone get() = TimeZone.getTimeZone("UTC")

/**
 * A missing sensor or subscription stays null; the two empty strings and "#909999" are constants,
 * not read from the row.
 */
fun FavoriteDb.toFavorite(): Favorite {
    val favoriteId = id.toString()
    val addressDb = address
    val favoriteAddress = Address(
        addressDb.displayAddress1, addressDb.displayAddress2,
        addressDb.streetAddress, addressDb.city, addressDb.country
    )
    val sensorDb = sensor
    // Only the vendor string "Dalrevio" marks the sensor as Dalrevio.
    val favoriteSensor = sensorDb?.let { FavoriteSensor(it.id, it.vendor == "Dalrevio", it.name) }
    val subscriptionDb = sensorSubscription
    val favoriteSubscription = subscriptionDb?.let { FavoriteSubscription(it.id, it.lastUpdate) }
    val coordinatesDb = coordinates
    val favoriteCoordinates = Coordinates(coordinatesDb.latitude, coordinatesDb.longitude)
    return Favorite(
        favoriteId, favoriteAddress, favoriteCoordinates, favoriteSensor, favoriteSubscription,
        isDalrevio, widgetId, "", "", "#909999", showLabel
    )
}

fun AllMeasurements.toMeasurement(): Measurement {
    // Takes the first index whose name is an AirQualityIndexType constant. If there is none, the
    // value is null, the level 0, the color "#909999" and the texts empty.
    val index = indexes.firstOrNull { index -> AirQualityIndexType.values().any { it.name == index.name } }
    return Measurement(
        fromDateTime,
        tillDateTime,
        index?.value,
        findValue("PM1", values),
        findValue("PM25", values),
        findValue("PM10", values),
        findValue("PRESSURE", values),
        findValue("NO2", values),
        findValue("O3", values),
        findValue("SO2", values),
        findValue("CO", values),
        findValue("HUMIDITY", values),
        findValue("TEMPERATURE", values),
        levelToIndex(index?.level ?: ""),
        index?.color ?: "#909999",
        index?.description ?: "",
        index?.advice ?: "",
    )
}

fun Favorite.toFavoriteDb(vendorNameProvider: VendorNameProvider): FavoriteDb {
    // A blank id becomes 0L; any other id must parse as a Long, or toLong throws
    // NumberFormatException.
    val dbId = if (id.isBlank()) 0L else id.toLong()
    val coordinatesDb = CoordinatesDb(
        CoordinateConverter.toDbCoordinate(coordinates.latitude),
        CoordinateConverter.toDbCoordinate(coordinates.longitude)
    )
    val sensorDb = sensor?.let { SensorDb(it.id, vendorNameProvider.vendorName(it.isDalrevio), it.name) }
    val subscriptionDb = subscription?.let { SensorSubscriptionDb(it.id, it.lastUpdate) }
    val addressDb = AddressDb(
        address.displayAddress1, address.displayAddress2, address.streetAddress,
        address.city, address.country
    )
    return FavoriteDb(dbId, coordinatesDb, isDalrevio, addressDb, sensorDb, subscriptionDb, widgetId)
}

fun SensorMeasurementsResponse.toSensorData(sponsor: Sponsor? = null, enabled: Boolean = true): SensorData {
    val currentMeasurement = current?.toMeasurement()
    val forecastMeasurements = forecast?.map { it.toMeasurement() }
    val historyMeasurements = history?.map { it.toMeasurement() }
    val description = current?.indexes
        ?.firstOrNull { index -> AirQualityIndexType.values().any { it.name == index.name } }
        ?.description
    return SensorData(enabled, sponsor, currentMeasurement, historyMeasurements, forecastMeasurements, description)
}

// Adds an empty animator spanning the longest child so the set lasts as long as all children
fun playTogether(animatorSet: AnimatorSet, animators: MutableList<Animator>) {
    var totalDuration = 0L
    for (i in 0 until animators.size) {
        val animator = animators[i]
        // Each child ends at startDelay plus duration; children (100, 300) and (0, 500) give a
        // spacer of 500 ms.
        totalDuration = maxOf(totalDuration, animator.startDelay + animator.duration)
    }
    val spacer = ValueAnimator.ofInt(0, 0)
    spacer.duration = totalDuration
    // The spacer goes first and is added to the caller's own list.
    animators.add(0, spacer)
    animatorSet.playTogether(animators)
}

/**
 * The multiplications run in Long and are truncated to Int, which keeps the same low 32 bits as
 * Int arithmetic.
 */
fun smear(hashCode: Int): Int =
    (Integer.rotateLeft((hashCode * -862048943L).toInt(), 15) * 461845907L).toInt()

fun verify(expression: Boolean, errorMessageTemplate: String?, arg: Any?) {
    // The message is formatted only when the check fails; lenientFormat puts arg in place of %s.
    if (!expression) throw VerifyException(Ascii.lenientFormat(errorMessageTemplate, arg))
}
