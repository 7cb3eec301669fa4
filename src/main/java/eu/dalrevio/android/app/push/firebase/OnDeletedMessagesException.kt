/*
 * Marker exception passed to ErrorReporter when deleted messages are signalled.
 */
package eu.dalrevio.android.app.push.firebase

class OnDeletedMessagesException : Exception()
