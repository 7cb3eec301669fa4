package pushmessage

import com.google.firebase.messaging.RemoteMessage

/**
 * A push as PollutionMessagingService hands it on: its sender (a topic arrives as "/topics/<name>"),
 * its data and its notification part, if it has one.
 */
data class PushMessage(
    val messageFrom: String?,
    val messageData: Map<String, String>,
    val notification: PushNotification?
)

data class PushNotification(val title: String?, val body: String?)

object PushMessageMapper {
    fun map(notification: RemoteMessage.Notification) = PushNotification(notification.title, notification.body)
}
