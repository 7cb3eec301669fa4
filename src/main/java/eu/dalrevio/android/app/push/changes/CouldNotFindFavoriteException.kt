/*
 * Exception whose message is the push message's string form, which may be "null".
 */
package eu.dalrevio.android.app.push.changes

import favoritepush.FavoritePushMessage

class CouldNotFindFavoriteException(favoriteMessage: FavoritePushMessage?) : Exception(favoriteMessage.toString())
