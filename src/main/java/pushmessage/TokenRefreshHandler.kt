package pushmessage

import com.google.firebase.messaging.FirebaseMessaging
import org.dalrevio.domain.contracts.UserPreferences

/**
 * Subscriptions belong to a token, so a new token is subscribed again to the topics that the
 * preferences hold (MainViewModel subscribes only to the topics that change).
 */
class TokenRefreshHandler(private val userPreferences: UserPreferences) {
    fun refresh(token: String) {
        userPreferences.notificationTopics.forEach { FirebaseMessaging.getInstance().subscribeToTopic(it) }
    }
}
