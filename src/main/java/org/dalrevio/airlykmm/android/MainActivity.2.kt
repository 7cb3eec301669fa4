package org.dalrevio.airlykmm.android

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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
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

private const val composeScopeId = "compose"

@Composable
fun DalrevioRoot() {
    val koin = getKoin()
    // Starts as null because the scope is only created in the effect, which runs after the first
    // composition.
    val scopeState = remember { mutableStateOf<Scope?>(null) }
    // The UI scope lives as long as the root stays in composition.
    DisposableEffect(koin) {
        val qualifier = koinUiScopeQualifier
        val scope = koin.createScope(composeScopeId, qualifier)
        scopeState.value = scope
        onDispose {
            // Closing here ends the scope when the root leaves composition or when koin changes
            // and a new scope is created.
            scope.close()
        }
    }

    // The first frame renders nothing. Setting the scope state causes a recomposition that shows
    // the app.
    val scope = scopeState.value
    if (scope != null) {
        scope.AppUi()
    }
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun Scope.AppUi() {
    val navController = rememberAnimatedNavController()
    val systemUiController = rememberSystemUiController()

    val systemBarColor =
        if (isAppInDarkTheme()) Gray800
        else SkyBlue500

    // This runs after every successful recomposition, so the bar colours follow theme changes.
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
                val currentSelectedItem by navController.currentScreenAsState()
                BottomNavigation(
                    backgroundColor =
                        if (isAppInDarkTheme()) Gray800
                        else SkyBlue500,
                    contentColor = Color.White,
                ) {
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
                                    // Each tab keeps its own back stack. Popping to the dashboard
                                    // saves the state of the tab being left, and restoreState
                                    // brings back the target tab's saved stack. launchSingleTop
                                    // prevents stacking duplicate copies of a tab.
                                    navController.navigate(screen.mainRoute) {
                                        launchSingleTop = true
                                        restoreState = true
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
                // Map-navigation events are handled only while the bottom bar is shown.
                IntentNavigation(navController)
            }
        },
    ) { innerPadding ->
        AppNavigation(navController, this@AppUi, Modifier.padding(bottom = innerPadding.calculateBottomPadding()))
    }
}

@Composable
fun IntentNavigation(navController: NavController) {
    val mainViewModel: MainViewModel = getViewModel()
    val navigateToMapState = mainViewModel.navigateToMapsEvent.collectAsState()

    LaunchedEffect(navigateToMapState.value) {
        if (navController.currentDestination != null && navigateToMapState.value != null) {
            // The parent graph's route is compared, because tab screens are nested inside a graph
            // routed by the tab's main route.
            val currentRoute = navController.currentDestination?.parent?.route
            val mapsRoute = MainScreen.Maps.mainRoute

            if (currentRoute != mapsRoute) {
                navController.navigate(mapsRoute) {
                    popUpTo(Screen.Dashboard.createRoute(MainScreen.Dashboard)) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
                // Resetting to null marks the event as handled, so the effect does not act on it
                // again.
                mainViewModel.navigateToMaps(null)
                return@LaunchedEffect
            }
        }
        val destination = navController.currentDestination
        // When maps is already the current graph, a charts screen opened from it is closed so the
        // map itself shows.
        if (destination?.route == Screen.Charts.createRoute(MainScreen.Maps)) {
            navController.navigateUp()
        }
        mainViewModel.navigateToMaps(null)
    }
}

@Composable
private fun NavController.currentScreenAsState(): State<MainScreen> {
    // Dashboard is selected until the first destination callback arrives.
    val selectedItem = remember { mutableStateOf<MainScreen>(MainScreen.Dashboard) }

    DisposableEffect(this) {
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            when {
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
            // Removing the listener stops a disposed composition from receiving updates from this
            // controller.
            removeOnDestinationChangedListener(listener)
        }
    }

    return selectedItem
}

// Keeps the text size independent of the user's font scale.
@Composable
private fun scaledSp(size: Int): TextUnit {
    // Dividing by the font scale cancels the system scaling: at fontScale 1.5, 12 becomes 8.sp,
    // which renders as 8 × 1.5 = 12 scaled units, the same as at scale 1.
    return (size / LocalDensity.current.fontScale).sp
}
