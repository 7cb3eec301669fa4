/*
 * Builds and posts pollution-change notifications on one of two channels chosen by isFavourite.
 * Favourites go to "channel1" with tag "favourite", and nearby ones go to "channel0" with tag
 * "nearby". showNotification takes the title from getNotificationTitle and the text from a
 * localized prefix plus the address. Its tap action comes from createContentIntent, which opens
 * MainActivity and adds the point's coordinates and installation id when a point is given. On API
 * 26 and later the channel is registered before each post. Each notification gets a random id, so
 * earlier ones are not replaced.
 */
package org.dalrevio.airlykmm.android.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import kotlin.random.Random
import org.dalrevio.airlykmm.android.MainActivity
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.utils.doOnApiAtLeast26
import org.dalrevio.domain.model.DalrevioPoint

object NotificationBuilder {

    /**
     * These are the extra keys the content intent carries, and all three are set only when a point
     * is supplied.
     */
    const val NOTIFICATION_LATITUDE = "notification_latitude_key"
    const val NOTIFICATION_LONGITUDE = "notification_longitude_key"
    const val INSTALLATION_ID_KEY = "notification_ins_id_key"

    private fun createContentIntent(
        context: Context,
        point: DalrevioPoint?
    ): PendingIntent {
        val contentIntent = Intent(context, MainActivity::class.java)
        // SINGLE_TOP lets a MainActivity already on top receive the intent instead of a new
        // instance being stacked.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        if (point != null) {
            contentIntent.apply {
                // A point without an installation id is marked with -1.
                putExtra(INSTALLATION_ID_KEY, point.installationId ?: -1)
                putExtra(NOTIFICATION_LATITUDE, point.latitude)
                putExtra(NOTIFICATION_LONGITUDE, point.longitude)
            }
        }

        // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier notification's intent.
        return PendingIntent.getActivity(
            context,
            Random.nextInt(),
            contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * The value is truncated, not rounded: increased with 57.8 and "CAQI" gives the increased
     * title string followed by " 57 CAQI".
     */
    private fun getNotificationTitle(
        context: Context,
        increased: Boolean,
        value: Double,
        indexName: String
    ): String =
        (if (increased) context.getString(R.string.notification_pollution_increased_title) else context.getString(
            R.string.notification_pollution_decreased_title
        )) + " ${value.toInt()} $indexName"

    fun showNotification(
        context: Context,
        increased: Boolean,
        value: Double,
        indexName: String,
        address: String,
        isFavourite: Boolean,
        point: DalrevioPoint? = null
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = if (isFavourite) "channel1" else "channel0"
        val tag = if (isFavourite) "favourite" else "nearby"
        val channelNameRes =
            if (isFavourite) R.string.favorites_notification_channel else R.string.nearby_notification_channel

        val userInformation = if (isFavourite) context.getString(R.string.user_notification_favourite)
        else context.getString(R.string.user_notification_in_your_area)

        val notificationBuilder =
            NotificationCompat.Builder(context, channel).apply {
                setSmallIcon(R.drawable.ic_dalrevio_blue)
                setColor(context.getColor(R.color.primary))
                setContentTitle(getNotificationTitle(context, increased, value, indexName))
                setContentText("$userInformation $address")
                setAutoCancel(true)
                setContentIntent(
                    createContentIntent(
                        context,
                        point
                    )
                )
                setTicker(getNotificationTitle(context, increased, value, indexName))

                // Channels exist only from API 26. Registering the same id again does not
                // duplicate the channel, so doing it on every post is harmless.
                doOnApiAtLeast26 {
                    val ch =
                        NotificationChannel(
                            channel,
                            context.getString(channelNameRes),
                            NotificationManager.IMPORTANCE_HIGH
                        )

                    notificationManager.createNotificationChannel(ch)
                    setChannelId(channel)
                }
            }

        val notification = notificationBuilder.build()

        // The random id means notifications do not replace one another. The tag is only passed
        // below API 24.
        val id = Random.nextInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationManager.notify(id, notification)
        } else {
            notificationManager.notify(tag, id, notification)
        }
    }
}
