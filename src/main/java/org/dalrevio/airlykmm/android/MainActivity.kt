/*
 * Hosts the Android entry activity and its Compose root. The activity sets content with the
 * location permission, index type and theme supplied as composition locals, and turns notification
 * preference flows into scheduling or cancelling two unique periodic WorkManager jobs. Intents
 * from a widget, a notification or a Firebase dynamic link are parsed into a DalrevioPoint and
 * passed to MainViewModel.navigateToMaps, both in onCreate and in onNewIntent. DalrevioRoot opens
 * a Koin scope for the UI and renders AppUi inside it, which sets system bar colours, logs screen
 * views and builds the bottom navigation. IntentNavigation, composed only while the bottom bar is
 * shown, watches navigateToMapsEvent, moves to the maps tab and then calls navigateToMaps(null).
 */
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
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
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
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.currentBackStackEntryAsState
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import org.dalrevio.airlykmm.android.commonui.theme.Gray800
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue500
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.utils.koinUiScopeQualifier
import org.koin.androidx.compose.getKoin
import org.koin.androidx.compose.getViewModel
import org.koin.core.scope.Scope

/**
 * Both members are resolved lazily through Koin delegates; the view model is tied to the
 * activity's ViewModelStore rather than to a single activity instance.
 */
class MainActivity : ComponentActivity() {

    private val mainViewModel: MainViewModel by viewModel()

    private val userPrefs: UserPreferences by inject()

    /**
     * Reports the system-level notification switch for this app as an analytics user property; it
     * is read once per onCreate, not on resume.
     */
    private fun checkNotificationEnabled() {
        KMMAnalytics.setUserProperty(
            "notificationEnabled",
            NotificationManagerCompat.from(this).areNotificationsEnabled().toBinary
        )
    }

    /**
     * Either fine or coarse location is enough to count as granted, so a user who allowed only
     * approximate location still gets true.
     */
    private fun checkLocationPermission(): Boolean {
        val accessFineLocation =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val accessCoarseLocation =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)

        return accessFineLocation == PackageManager.PERMISSION_GRANTED || accessCoarseLocation == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The widget and notification checks run synchronously, while the dynamic link lookup finishes
     * later on a Task callback, so its navigateToMaps call always arrives after the other two.
     */
    private fun checkOpenedAppFromIntent(intent: Intent?) {
        checkOpenedFromWidget(intent)
        checkOpenedFromNotification(intent)
        configureDynamicLinks(intent)
    }

    /**
     * The installation id extra acts as the marker for a notification launch; coordinates fall
     * back to 0.0 when absent.
     */
    private fun checkOpenedFromNotification(intent: Intent?) {
        if (intent?.hasExtra("notification_ins_id_key") == true) {
            val installationId = intent.getIntExtra("notification_ins_id_key", -1)
            val latitude = intent.getDoubleExtra("notification_latitude_key", 0.0)
            val longitude = intent.getDoubleExtra("notification_longitude_key", 0.0)

            // -1 is the default for a missing id, so no navigation happens unless the notification
            // carried a real id.
            if (installationId != -1) {
                val dalrevioPoint = DalrevioPoint(latitude, longitude, installationId)
                mainViewModel.navigateToMaps(dalrevioPoint)
            }
        }
    }

    /**
     * Widget launches are recognised by the latitude extra; Double.MIN_VALUE is the fallback for
     * either missing coordinate.
     */
    private fun checkOpenedFromWidget(intent: Intent?) {
        if (intent?.hasExtra("locationWidgetLatitude") == true) {
            val latitude =
                intent.getDoubleExtra("locationWidgetLatitude", Double.MIN_VALUE)
            val longitude =
                intent.getDoubleExtra("locationWidgetLongitude", Double.MIN_VALUE)

            // validate() returns null to reject the pair, in which case the let block is skipped
            // and nothing is navigated.
            val dalrevioLatLng = DalrevioLatLng(latitude, longitude).validate()

            dalrevioLatLng?.let {
                // A stored 0 becomes null, while every other value, including the -1 default for a
                // missing extra, is passed on unchanged.
                val installationId = intent.getIntExtra("widgetInstallationIdKey", -1)
                    .run { if (this == 0) null else this }
                val dalrevioPoint = DalrevioPoint(it.latitude, it.longitude, installationId)

                mainViewModel.navigateToMaps(dalrevioPoint)
            }
        }
    }

    /**
     * The listeners are registered against the activity, so the Task callbacks are dropped once
     * the activity stops instead of outliving it.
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

                        // For a link ending in "#52.2,21.0,i7" the parts are 52.2, 21.0 and "i7",
                        // giving installation id 7; without a third part the id is null. If the
                        // link has no "#", substringAfter returns the whole string, which then
                        // fails to parse.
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

    /**
     * Schedules the nearby-location worker every 2 hours, only with a connected network, first
     * running after 5 minutes.
     */
    private fun startNearbyNotificationWorker() {
        val notificationNearbyWorkName = "notificationNearbyWork"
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

        // KEEP leaves an already enqueued job of the same name untouched, so repeated calls never
        // reset its schedule.
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(
                notificationNearbyWorkName,
                ExistingPeriodicWorkPolicy.KEEP,
                notificationNearbyWorker
            )
    }

    private fun cancelNearbyNotificationWorker() {
        WorkManager.getInstance(this).cancelUniqueWork("notificationNearbyWork")
    }

    /**
     * Same pattern as the nearby worker, but every 30 minutes with a 2 minute initial delay, under
     * its own unique name.
     */
    private fun startFavouriteNotficationWorker() {
        val favouriteNotificationWorkName = "favouriteNotificationWorker"
        val flexInterval = 2L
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
        WorkManager.getInstance(this).cancelUniqueWork("favouriteNotificationWorker")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reading the lazy delegate creates the view model here, before content is set and before
        // any intent is handled.
        mainViewModel

        setContent {
            // rememberSaveable keeps the flag across recreation, and the resume handler below
            // re-reads it so a grant made in system settings takes effect on return.
            var hasPermission by rememberSaveable {
                mutableStateOf(checkLocationPermission())
            }

            // Each ON_RESUME refreshes the permission and reports it as a user property, so
            // analytics follows changes made outside the app.
            ComposableLifecycle { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    hasPermission = checkLocationPermission()
                    KMMAnalytics.setUserProperty(
                        "locationPermission",
                        hasPermission.toBinary
                    )
                }
            }

            // Until the preference flows emit, the index falls back to DALREVIO_CAQI and the theme
            // to SYSTEM; DalrevioTheme reads the theme from the local provided here.
            CompositionLocalProvider(
                LocalIndexType provides userPrefs.indexType.collectAsState(
                    AirQualityIndex.DALREVIO_CAQI
                ).value,
                LocalTheme provides userPrefs.contentTheme.collectAsState(
                    ContentTheme.SYSTEM
                ).value,
                LocalLocationPermissions provides hasPermission,
                content = { DalrevioTheme(LocalTheme.current) { DalrevioRoot() } }
            )
        }

        // flowWithLifecycle pauses collection below STARTED and restarts it later; because
        // distinctUntilChanged sits downstream, a repeated value after a restart does not start or
        // cancel the worker again.
        lifecycleScope.launch {
            userPrefs.notificationNearby
                .flowWithLifecycle(lifecycle)
                .distinctUntilChanged()
                .collect { if (it) startNearbyNotificationWorker() else cancelNearbyNotificationWorker() }
        }

        // combine emits only once both preferences have a value and then on every change of
        // either; the worker runs while at least one is true. This collector is not paused by the
        // lifecycle and has no deduplication, so repeated starts rely on the KEEP policy.
        lifecycleScope.launch {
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

        // Handles the launching intent once the view model exists and the collectors are set up.
        checkOpenedAppFromIntent(intent)
        checkNotificationEnabled()
    }

    /**
     * Intents delivered to this running activity go through the same widget, notification and
     * dynamic link handling.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        checkOpenedAppFromIntent(intent)
    }
}

/**
 * Fixed id for the UI scope created by DalrevioRoot.
 */
private const val composeScopeId = "compose"

/**
 * The Koin scope is created in an effect, so the first composition sees null and draws nothing;
 * writing scopeState then recomposes with the scope. It is closed when the root leaves composition
 * or when the Koin instance key changes.
 */
@Composable
fun DalrevioRoot() {
    val koin = getKoin()
    val scopeState = remember { mutableStateOf<Scope?>(null) }
    // The UI scope lives as long as the root stays in composition.
    DisposableEffect(koin) {
        val qualifier = koinUiScopeQualifier
        val scope = koin.createScope(composeScopeId, qualifier)
        scopeState.value = scope
        onDispose {
            scope.close()
        }
    }

    val scope = scopeState.value
    if (scope != null) {
        scope.AppUi()
    }
}

/**
 * Builds the app shell inside the Koin scope, which is passed on to AppNavigation so screens can
 * resolve scoped dependencies.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun Scope.AppUi() {
    val navController = rememberAnimatedNavController()
    val systemUiController = rememberSystemUiController()

    val systemBarColor =
        if (isAppInDarkTheme()) Gray800
        else SkyBlue500

    // Runs after each successful composition. Black has luminance 0, so navigation bar icons are
    // always light; status bar icons turn dark only for a background lighter than 0.5 luminance.
    SideEffect {
        systemUiController.setNavigationBarColor(
            Color.Black,
            darkIcons = Color.Black.luminance() > 0.5f,
        )
        systemUiController.setStatusBarColor(
            systemBarColor,
            darkIcons = systemBarColor.luminance() > 0.5f,
        )
    }

    // Keyed on the controller, so one collector logs a SCREEN_VIEW for every back stack entry it
    // emits for as long as the UI stays composed.
    LaunchedEffect(navController) {
        navController.currentBackStackEntryFlow.collect { entry ->
            // Fall back to a generic label when the entry carries no screen label.
            val screenName = entry.arguments?.getString("screen_label")
                ?: "composable"
            Firebase.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            }
        }
    }

    Scaffold(
        bottomBar = {
            val navBackStackEntry by navController.currentBackStackEntryAsState()
            val currentDestination = navBackStackEntry?.destination
            // The bottom bar is hidden until a destination is shown and on the welcome screen.
            if (currentDestination?.route != null && currentDestination.route != Screen.Welcome.route) {
                // Selection comes from a destination listener rather than the current route, so
                // nested screens still highlight their parent tab.
                val currentSelectedItem by navController.currentScreenAsState()
                BottomNavigation(
                    backgroundColor =
                        if (isAppInDarkTheme()) Gray800
                        else SkyBlue500,
                    contentColor = Color.White,
                ) {
                    // Settings gets a third of the weight and an empty label, giving a narrower
                    // icon-only item at the end of the bar.
                    listOf(
                        MainScreen.Dashboard,
                        MainScreen.Maps,
                        MainScreen.Ranking,
                        MainScreen.Favourites,
                        MainScreen.Settings,
                    ).forEach { screen ->
                        BottomNavigationItem(
                            modifier = Modifier.weight(if (screen == MainScreen.Settings) 0.33f else 1f),
                            selected = currentSelectedItem == screen,
                            onClick = {
                                if (currentDestination.route?.substringBefore("/") != screen.mainRoute) {
                                    // Only the route part before "/" is compared, so tapping the
                                    // tab you are already on, even from a nested route such as
                                    // "x/y" under "x", does nothing.
                                    navController.navigate(screen.mainRoute) {
                                        launchSingleTop = true
                                        restoreState = true
                                        // Popping to the dashboard route while saving state, then
                                        // restoring on return, keeps each tab's own back stack
                                        // when switching tabs.
                                        popUpTo(Screen.Dashboard.createRoute(MainScreen.Dashboard)) {
                                            saveState = true
                                        }
                                    }
                                }
                            },
                            icon = { Icon(screen.icon, contentDescription = null) },
                            label = {
                                Text(
                                    text = if (screen == MainScreen.Settings) "" else stringResource(screen.resourceId),
                                    fontSize = scaledSp(12),
                                )
                            },
                        )
                    }
                }
                // Placed inside the bottom bar, so pending points are only acted on once a
                // destination exists and it is not the welcome screen.
                IntentNavigation(navController)
            }
        },
    ) { innerPadding ->
        AppNavigation(navController, this@AppUi, Modifier.padding(bottom = innerPadding.calculateBottomPadding()))
    }
}

/**
 * Reacts to each new value of navigateToMapsEvent and always ends by calling navigateToMaps(null);
 * that call changes the key and relaunches the effect with null, which only repeats that call.
 */
@Composable
fun IntentNavigation(navController: NavController) {
    val mainViewModel: MainViewModel = getViewModel()
    val navigateToMapState = mainViewModel.navigateToMapsEvent.collectAsState()

    LaunchedEffect(navigateToMapState.value) {
        // currentDestination's parent route is compared with the maps tab route, so any screen
        // nested in the maps graph counts as already on maps.
        if (navController.currentDestination != null && navigateToMapState.value != null) {
            val currentRoute = navController.currentDestination?.parent?.route
            val mapsRoute = MainScreen.Maps.mainRoute

            if (currentRoute != mapsRoute) {
                navController.navigate(mapsRoute) {
                    popUpTo(Screen.Dashboard.createRoute(MainScreen.Dashboard)) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
                // Returns early so the charts check below is skipped after switching tabs.
                mainViewModel.navigateToMaps(null)
                return@LaunchedEffect
            }
        }
        val destination = navController.currentDestination
        // Already on the maps tab but showing its charts screen, the point is handled by stepping
        // back up to the map.
        if (navigateToMapState.value != null && destination?.route == Screen.Charts.createRoute(MainScreen.Maps)) {
            navController.navigateUp()
        }
        mainViewModel.navigateToMaps(null)
    }
}

/**
 * Starts at Dashboard and updates through a destination listener that is removed when the effect
 * is disposed or the controller changes.
 */
@Composable
private fun NavController.currentScreenAsState(): State<MainScreen> {
    val selectedItem = remember { mutableStateOf<MainScreen>(MainScreen.Dashboard) }

    DisposableEffect(this) {
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            when {
                // Checks run in tab order and the first tab whose route appears in the
                // destination's hierarchy wins; a destination matching no tab keeps the previous
                // selection.
                destination.hierarchy.any { it.route == MainScreen.Dashboard.mainRoute } -> {
                    selectedItem.value = MainScreen.Dashboard
                }
                destination.hierarchy.any { it.route == MainScreen.Maps.mainRoute } -> {
                    selectedItem.value = MainScreen.Maps
                }
                destination.hierarchy.any { it.route == MainScreen.Ranking.mainRoute } -> {
                    selectedItem.value = MainScreen.Ranking
                }
                destination.hierarchy.any { it.route == MainScreen.Favourites.mainRoute } -> {
                    selectedItem.value = MainScreen.Favourites
                }
                destination.hierarchy.any { it.route == MainScreen.Settings.mainRoute } -> {
                    selectedItem.value = MainScreen.Settings
                }
            }
        }
        addOnDestinationChangedListener(listener)
        onDispose {
            removeOnDestinationChangedListener(listener)
        }
    }

    return selectedItem
}

// Keeps the text size independent of the user's font scale.
@Composable
private fun scaledSp(size: Int): TextUnit {
    // Dividing by the font scale cancels it: at fontScale 1.3, 12 becomes about 9.23 sp, which
    // renders at the same size as 12 sp at scale 1.0.
    return (size / LocalDensity.current.fontScale).sp
}
