/*
 * Starts a fetch-and-activate of the feature-flag configuration when the system creates this
 * provider, and ActivateListener handles its completion. The provider serves no data, so every
 * query, insert, update, delete and type call returns null or 0.
 */
package eu.dalrevio.android.featureflags

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import lb.ActivateListener
import lb.FeatureFlagger

class FeatureFlaggerInitProvider : ContentProvider() {

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
            uri: Uri,
            projection: Array<out String>?,
            selection: String?,
            selectionArgs: Array<out String>?,
            sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun onCreate(): Boolean {
        // An IllegalStateException from getting or fetching the configuration is caught and
        // ignored, so provider creation still completes.
        try {
            FeatureFlagger.getRemoteConfig()
                    .fetchAndActivate()
                    .addOnCompleteListener(ActivateListener)
        } catch (e: IllegalStateException) {
        }
        // The result is false whether or not the fetch started, and the fetch itself completes
        // later through the listener.
        return false
    }
}
