/*
 * Turns a received push into a posted notification. handle needs a notification part and reports
 * and drops the push without one. It then maps the sender to a favourite's installation and reads
 * that favourite's stored point. show builds an intent to MainActivity that carries the point's id
 * and coordinates when one was found, creates the channel and posts the notification. A favourite
 * that is not found is reported, but the notification is still shown, just without those extras.
 */
package pushmessage

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import eu.dalrevio.android.app.push.changes.CouldNotFindFavoriteException
import eu.dalrevio.android.app.push.text.NotificationBodyNotHandledYetException
import favoritepush.FavoritePushMessage
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.dalrevio.airlykmm.android.MainActivity
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.notification.NotificationBuilder
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.model.DalrevioPoint
import reporting.ErrorReporter

/**
 * Shows a push as a notification on the favourites' channel. When it comes from a favourite's
 * topic, tapping it opens the map at that favourite, as the workers' notifications do.
 */
class PushMessageHandler(
    private val context: Context,
    private val favouriteRepository: FavouriteRepository,
) {

    // Called on the messaging service's worker thread, so the store is read blocking.
    fun handle(message: PushMessage) {
        // Without a notification part the push is only reported, and handle returns here.
        val notification = message.notification
            ?: return ErrorReporter.report(NotificationBodyNotHandledYetException(message))
        // When fromSender yields null, no lookup runs and point stays null.
        val favoriteMessage = FavoritePushMessage.fromSender(message.messageFrom)
        val point = favoriteMessage?.let {
            // runBlocking holds this thread until the repository answers, and getOrNull treats a
            // failed lookup the same as a favourite that is not found.
            runBlocking { favouriteRepository.getGeoPointByInstallationId(it.installationId) }.getOrNull()
        }
        // This also runs when the sender was not a favourite's topic, so the exception can carry a
        // null message.
        if (point == null) ErrorReporter.report(CouldNotFindFavoriteException(favoriteMessage))
        show(notification, point)
    }

    private fun show(notification: PushNotification, point: DalrevioPoint?) {
        // With SINGLE_TOP, a MainActivity already on top receives this intent instead of a second
        // instance being started.
        val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        point?.let {
            // A point without an installation id stores -1 under the key.
            intent.putExtra(NotificationBuilder.INSTALLATION_ID_KEY, it.installationId ?: -1)
            intent.putExtra(NotificationBuilder.NOTIFICATION_LATITUDE, it.latitude)
            intent.putExtra(NotificationBuilder.NOTIFICATION_LONGITUDE, it.longitude)
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26, and creating one that already exists leaves its
        // importance unchanged, so this can run on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.favorites_notification_channel)
            manager.createNotificationChannel(NotificationChannel(CHANNEL, name, NotificationManager.IMPORTANCE_HIGH))
        }
        // A random request code keeps this PendingIntent apart from those of earlier pushes, so
        // FLAG_UPDATE_CURRENT does not overwrite their extras.
        val contentIntent = PendingIntent.getActivity(
            context, Random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A random id makes each push a notification of its own instead of replacing the previous
        // one.
        manager.notify(
            Random.nextInt(),
            NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_dalrevio_blue)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build()
        )
    }

    private companion object {
        // The favourites' channel of NotificationBuilder.
        const val CHANNEL = "channel1"
    }
}
