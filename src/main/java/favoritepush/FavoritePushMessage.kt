package favoritepush

/**
 * A push sent to one of the topics that NotificationTopicsObserverImpl subscribes for the favourites:
 * "installation-<id>-{increased-above|decreased-below}-<level>-<index>".
 */
data class FavoritePushMessage(val installationId: Int) {
    companion object {
        private val topic = Regex("/topics/installation-(\\d+)-")

        fun fromSender(messageFrom: String?): FavoritePushMessage? =
            messageFrom?.let { topic.find(it) }?.let { FavoritePushMessage(it.groupValues[1].toInt()) }
    }
}
