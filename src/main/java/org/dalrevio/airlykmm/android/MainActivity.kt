package org.dalrevio.airlykmm.android

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import co.touchlab.kermit.Logger
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.android.commonui.LocalIndexType
import org.dalrevio.airlykmm.android.commonui.LocalLocationPermissions
import org.dalrevio.airlykmm.android.commonui.LocalTheme
import org.dalrevio.airlykmm.android.notification.FavouriteNotificationWorker
import org.dalrevio.airlykmm.android.notification.NearbyLocationNotificationWorker
import org.dalrevio.airlykmm.android.utils.ComposableLifecycle
import org.dalrevio.airlykmm.base.KMMAnalytics
import org.dalrevio.airlykmm.utils.toBinary
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.validate
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : ComponentActivity() {

    private val mainViewModel: MainViewModel by viewModel()

    private val userPrefs: UserPreferences by inject()

    private fun checkNotificationEnabled() {
        KMMAnalytics.setUserProperty(
            "notificationEnabled",
            NotificationManagerCompat.from(this).areNotificationsEnabled().toBinary
        )
    }

    private fun checkLocationPermission(): Boolean {
        val accessFineLocation =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val accessCoarseLocation =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)

        // Either precise or approximate location is enough to count as granted.
        return accessFineLocation == PackageManager.PERMISSION_GRANTED || accessCoarseLocation == PackageManager.PERMISSION_GRANTED
    }

    private fun checkOpenedAppFromIntent(intent: Intent?) {
        checkOpenedFromWidget(intent)
        checkOpenedFromNotification(intent)
        configureDynamicLinks(intent)
    }

    private fun checkOpenedFromNotification(intent: Intent?) {
        if (intent?.hasExtra("notification_ins_id_key") == true) {
            val installationId = intent.getIntExtra("notification_ins_id_key", -1)
            val latitude = intent.getDoubleExtra("notification_latitude_key", 0.0)
            val longitude = intent.getDoubleExtra("notification_longitude_key", 0.0)

            // -1 marks a missing id; without an id the notification does not navigate, and the
            // coordinates default to 0.0.
            if (installationId != -1) {
                val dalrevioPoint = DalrevioPoint(latitude, longitude, installationId)
                mainViewModel.navigateToMaps(dalrevioPoint)
            }
        }
    }

    private fun checkOpenedFromWidget(intent: Intent?) {
        if (intent?.hasExtra("locationWidgetLatitude") == true) {
            val latitude =
                intent.getDoubleExtra("locationWidgetLatitude", Double.MIN_VALUE)
            val longitude =
                intent.getDoubleExtra("locationWidgetLongitude", Double.MIN_VALUE)

            // The Double.MIN_VALUE default is the smallest positive double, not a negative one, so
            // a missing longitude still yields a number here.
            val dalrevioLatLng = DalrevioLatLng(latitude, longitude).validate()

            dalrevioLatLng?.let {
                // 0 is treated as no installation id. The -1 default is passed on unchanged.
                val installationId = intent.getIntExtra("widgetInstallationIdKey", -1)
                    .run { if (this == 0) null else this }
                val dalrevioPoint = DalrevioPoint(it.latitude, it.longitude, installationId)

                mainViewModel.navigateToMaps(dalrevioPoint)
            }
        }
    }

    /**
     * Resolution is asynchronous, so any navigation from a dynamic link happens after the widget
     * and notification checks have already run. A parse failure is logged and nothing is navigated
     * to.
     */
    private fun configureDynamicLinks(intent: Intent?) {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                }

                if (deepLink != null) {
                    try {
                        val deepLinkStr = deepLink.toString()
                        // Link fragment format: latitude,longitude[,i<installationId>]
                        val latLong = deepLinkStr.substringAfter("#").split(",")

                        val latitude = latLong.first().toDouble()
                        val longitude = latLong[1].toDouble()
                        val installationId =
                            latLong.getOrNull(2)?.substringAfter("i")?.toInt()

                        val dalrevioPoint = DalrevioPoint(latitude, longitude, installationId, false)

                        mainViewModel.navigateToMaps(dalrevioPoint)
                    } catch (e: Exception) {
                        Logger.e(tag = "Kermit", throwable = e) {
                            "Error encoding deep link"
                        }
                    }
                }
            }
            .addOnFailureListener(this) { exception ->
                Logger.w(throwable = exception) { "getDynamicLinks:OnFailure" }
            }
    }

    private fun startNearbyNotificationWorker() {
        val notificationNearbyWorkName = "notificationNearbyWork"
        // Used as the initial delay in minutes, not as a flex period.
        val flexInterval = 5L
        val requestInterval = 2L
        val notificationNearbyWorker = PeriodicWorkRequest
            .Builder(
                NearbyLocationNotificationWorker::class.java,
                requestInterval,
                TimeUnit.HOURS
            )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setInitialDelay(flexInterval, TimeUnit.MINUTES)
            .build()

        // KEEP leaves an already scheduled run untouched, so repeated calls from preference
        // emissions or new activity instances do not reset the schedule.
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(
                notificationNearbyWorkName,
                ExistingPeriodicWorkPolicy.KEEP,
                notificationNearbyWorker
            )
    }

    private fun cancelNearbyNotificationWorker() {
        // The name must match the one used when enqueuing, or nothing is cancelled.
        WorkManager.getInstance(this).cancelUniqueWork("notificationNearbyWork")
    }

    private fun startFavouriteNotficationWorker() {
        val favouriteNotificationWorkName = "favouriteNotificationWorker"
        val flexInterval = 2L
        // 30 minutes stays above WorkManager's 15-minute minimum for periodic work.
        val requestInterval = 30L
        val notificationNearbyWorker = PeriodicWorkRequest
            .Builder(
                FavouriteNotificationWorker::class.java,
                requestInterval,
                TimeUnit.MINUTES
            )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setInitialDelay(flexInterval, TimeUnit.MINUTES)
            .build()

        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(
                favouriteNotificationWorkName,
                ExistingPeriodicWorkPolicy.KEEP,
                notificationNearbyWorker
            )
    }

    private fun cancelFavouritesNotificationWorker() {
        // The name must match the one used when enqueuing, or nothing is cancelled.
        WorkManager.getInstance(this).cancelUniqueWork("favouriteNotificationWorker")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reading the lazy delegate creates the ViewModel here, before composition and before any
        // intent calls navigateToMaps.
        mainViewModel

        setContent {
            // The initial check survives recreation, and ON_RESUME re-reads it so a permission
            // changed in system settings is picked up on return.
            var hasPermission by rememberSaveable {
                mutableStateOf(checkLocationPermission())
            }

            ComposableLifecycle { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    hasPermission = checkLocationPermission()
                    KMMAnalytics.setUserProperty(
                        "locationPermission",
                        hasPermission.toBinary
                    )
                }
            }

            // The fallback values are only shown until the preferences flows first emit.
            CompositionLocalProvider(
                LocalIndexType provides userPrefs.indexType.collectAsState(
                    AirQualityIndex.DALREVIO_CAQI
                ).value,
                LocalTheme provides userPrefs.contentTheme.collectAsState(
                    ContentTheme.SYSTEM
                ).value,
                LocalLocationPermissions provides hasPermission,
                content = { MainScreen() }
            )
        }

        lifecycleScope.launch {
            userPrefs.notificationNearby
                .flowWithLifecycle(lifecycle)
                .distinctUntilChanged()
                .collect { if (it) startNearbyNotificationWorker() else cancelNearbyNotificationWorker() }
        }

        lifecycleScope.launch {
            // Emits whenever either preference changes. The worker runs while at least one of the
            // two is enabled. This collection is not lifecycle-bound.
            combine(
                userPrefs.notificationPollutionDecrease,
                userPrefs.notificationPollutionIncrease
            ) { decrease, increase -> decrease to increase }
                .collect { (pollutionDecrease, pollutionIncrease) ->
                    if (pollutionDecrease || pollutionIncrease) {
                        startFavouriteNotficationWorker()
                    } else {
                        cancelFavouritesNotificationWorker()
                    }
                }
        }

        checkOpenedAppFromIntent(intent)
        checkNotificationEnabled()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents delivered to an existing instance go through the same handling as the launch
        // intent.
        checkOpenedAppFromIntent(intent)
    }
}
