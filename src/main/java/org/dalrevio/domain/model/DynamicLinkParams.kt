/*
 * Carries what a shareable link to a location's reading needs: the deep link, share domain and app
 * identifiers (defaulted to placeholders), and the preview title, image, address and index.
 */
package org.dalrevio.domain.model

data class DynamicLinkParams(
    val deepLink: String,
    val domainUriPrefix: String = "https://share.airquality.example/",
    val androidPackageName: String = "YOUR_ANDROID_PACKAGE_NAME",
    val appStoreId: String = "YOUR_APP_STORE_ID",
    val bundleId: String = "YOUR_IOS_BUNDLE_ID",
    val socialMediaTitle: String = "AirQuality.example",
    val socialMediaImageUrl: String,
    val address: String,
    val indexValue: IndexValue
)
