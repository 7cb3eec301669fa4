/*
 * Exception carrying the string form of a push message's notification part.
 */
package eu.dalrevio.android.app.push.text

import pushmessage.PushMessage

class NotificationBodyNotHandledYetException(message: PushMessage) : Exception(message.notification.toString())
