/*
 * Stand-in for Firebase Dynamic Links (no version is served). It builds the long form of a dynamic
 * link from the given parameters (domain prefix, then link, apn, ibi, isi, efr, st, sd, si) and
 * resolves an opened link back to its deep link (the "link" parameter). There is no link-shortening
 * service here, so a "short" link is the long link.
 */
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> =
        Tasks.forResult(intent?.data?.getQueryParameter("link")?.let { PendingDynamicLinkData(Uri.parse(it)) })

    fun createDynamicLink() = DynamicLink.Builder()

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance() = instance
    }
}

class PendingDynamicLinkData(val link: Uri?)

class ShortDynamicLink(val shortLink: Uri?)

class DynamicLink(val uri: Uri) {

    class Builder {
        var link: Uri? = null
        var domainUriPrefix: String? = null
        private val parameters = LinkedHashMap<String, String>()

        fun setParameters(values: Map<String, String?>) = apply {
            values.forEach { (key, value) -> if (value != null) parameters[key] = value }
        }

        fun buildDynamicLink(): DynamicLink {
            val prefix = requireNotNull(domainUriPrefix) { "No domain URI prefix" }.trimEnd('/')
            val builder = Uri.parse("$prefix/").buildUpon()
                .appendQueryParameter("link", requireNotNull(link) { "No link" }.toString())
            parameters.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
            return DynamicLink(builder.build())
        }

        fun buildShortDynamicLink(): Task<ShortDynamicLink> = Tasks.forResult(ShortDynamicLink(buildDynamicLink().uri))
    }

    class AndroidParameters {
        class Builder(private val packageName: String) {
            fun build() = mapOf("apn" to packageName)
        }
    }

    class IosParameters {
        class Builder(private val bundleId: String) {
            var appStoreId: String? = null

            fun build() = mapOf("ibi" to bundleId, "isi" to appStoreId)
        }
    }

    class NavigationInfoParameters {
        class Builder {
            var forcedRedirectEnabled = false

            fun build() = mapOf("efr" to if (forcedRedirectEnabled) "1" else null)
        }
    }

    class SocialMetaTagParameters {
        class Builder {
            var title: String? = null
            var description: String? = null
            var imageUrl: Uri? = null

            fun build() = mapOf("st" to title, "sd" to description, "si" to imageUrl?.toString())
        }
    }
}
