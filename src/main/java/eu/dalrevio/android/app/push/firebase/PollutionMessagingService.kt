/*
 * Receives Firebase Cloud Messaging callbacks and forwards them. Incoming messages go to
 * PushMessageHandler, token changes to TokenRefreshHandler, and deleted-message notices to
 * ErrorReporter. Both handlers are built lazily from the Koin container on first use.
 */
package eu.dalrevio.android.app.push.firebase

import android.app.ActivityManager
import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.get
import pushmessage.PushMessage
import pushmessage.PushMessageHandler
import pushmessage.PushMessageMapper
import pushmessage.TokenRefreshHandler
import reporting.ErrorReporter

class PollutionMessagingService : FirebaseMessagingService() {

  val pushMessageHandler by lazy { PushMessageHandler(this, get()) }

  val pushMessageMapper = PushMessageMapper

  val tokenRefreshHandler by lazy { TokenRefreshHandler(get()) }

  override fun onMessageReceived(message: RemoteMessage) {
    // Messages are not handled while the app process is in the foreground
    if ((applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses?.any {
        it.importance == 100 && it.processName == packageName
      } == true) {
      return
    }

    pushMessageHandler.handle(PushMessage(
      messageFrom = message.from,
      messageData = if (message.data.isNotEmpty()) message.data else emptyMap(),
      notification = if (message.notification != null) pushMessageMapper.map(message.notification!!) else null
    ))
  }

  override fun onNewToken(token: String) {
    tokenRefreshHandler.refresh(token)
  }

  override fun onDeletedMessages() {
    ErrorReporter.report(OnDeletedMessagesException())
  }
}
