/*
 * Builds the app's Compose navigation graph: a welcome destination plus five nested graphs, each
 * grouping a main screen with the sub-screens reachable from it. Most destinations go through
 * composableWithViewModelOwner, which tags the entry with a SCREEN_LABEL argument taken from the
 * route pattern and hands the screen a ViewModelOwner. That owner is used to fetch a Koin view
 * model from the shared Scope. Screens with arguments (charts, ranking detail) turn the back stack
 * arguments into Koin parameters first. The maps screen can also create a Firebase short dynamic
 * link and open a system share sheet for it.
 */
@file:OptIn(ExperimentalAnimationApi::class)

package org.dalrevio.airlykmm.android

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSavedStateRegistryOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import androidx.navigation.navigation

import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase

import co.touchlab.kermit.Logger
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

import org.dalrevio.airlykmm.android.charts.ChartsScreen
import org.dalrevio.airlykmm.android.dashboard.DashboardScreen
import org.dalrevio.airlykmm.android.favourite.FavouriteScreen
import org.dalrevio.airlykmm.android.maps.MapsScreen
import org.dalrevio.airlykmm.android.ranking.RankingDetailScreen
import org.dalrevio.airlykmm.android.ranking.RankingScreen
import org.dalrevio.airlykmm.android.report.ReportPollutionScreen
import org.dalrevio.airlykmm.android.settings.SettingsScreen
import org.dalrevio.airlykmm.android.settings.aboutus.AboutUsScreen
import org.dalrevio.airlykmm.android.settings.notificationcenter.NotificationCenterScreen
import org.dalrevio.airlykmm.android.settings.testercenter.TesterScreen
import org.dalrevio.airlykmm.android.utils.getDescription
import org.dalrevio.airlykmm.android.welcome.WelcomeScreen
import org.dalrevio.airlykmm.viewmodel.ChartsViewModel
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel
import org.dalrevio.airlykmm.viewmodel.FavouriteViewModel
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.airlykmm.viewmodel.NotificationCenterViewModel
import org.dalrevio.airlykmm.viewmodel.RankingDetailViewModel
import org.dalrevio.airlykmm.viewmodel.RankingViewModel
import org.dalrevio.airlykmm.viewmodel.ReportPollutionViewModel
import org.dalrevio.airlykmm.viewmodel.SettingsViewModel
import org.dalrevio.airlykmm.viewmodel.WelcomeViewModel
import org.dalrevio.domain.model.DynamicLinkParams

import org.koin.androidx.compose.getViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.scope.Scope

/**
 * Name of the navigation argument added to every registered destination; its default value holds
 * that destination's route pattern without the query part.
 */
const val SCREEN_LABEL = "screen_label"

/**
 * Hosts the whole graph under one NavHostController; the caller owns the controller and the Koin
 * scope, and both are passed down to every destination builder.
 */
@Composable
fun AppNavigation(
    navController: NavHostController,
    scope: Scope,
    modifier: Modifier,
) {
    // Enter and exit transitions are set to None, so the animated host switches destinations
    // without animating.
    AnimatedNavHost(
        navController = navController,
        startDestination = Screen.Welcome.route,
        modifier = modifier,
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
    ) {
        // Welcome has no arguments, so its concrete route and its label pattern are the same
        // string.
        composableWithViewModelOwner(
            route = Screen.Welcome.route,
            routePattern = Screen.Welcome.route,
        ) { viewModelOwner, _ ->
            val viewModel: WelcomeViewModel =
                getViewModel(owner = viewModelOwner.storeOwner, scope = scope)
            WelcomeScreen(
                viewModel = viewModel,
                navController = navController,
            )
        }
        // Each top-level call adds a nested graph whose own route is the MainScreen's mainRoute;
        // navigating to that route opens the graph's start destination.
        addDashboardTopLevel(navController, scope)
        addMapsTopLevel(navController, scope)
        addRankingTopLevel(navController, scope)
        addFavouriteTopLevel(navController, scope)
        addSettingsTopLevel(navController, scope)
    }
}

/**
 * The dashboard graph starts at the dashboard screen and also registers charts and
 * report-pollution destinations built for MainScreen.Dashboard.
 */
fun NavGraphBuilder.addDashboardTopLevel(
    navController: NavController,
    scope: Scope,
) = navigation(
    startDestination = Screen.Dashboard.createRoute(MainScreen.Dashboard),
    route = MainScreen.Dashboard.mainRoute,
) {
    // The same MainScreen value is passed to every builder in this graph, because each destination
    // route is built from it.
    addDashboard(scope, navController, MainScreen.Dashboard)
    // addCharts and addReportPollution are also called from the maps graph with MainScreen.Maps,
    // so each graph gets its own copy of these destinations with routes built from a different
    // MainScreen.
    addCharts(scope, navController, MainScreen.Dashboard)
    addReportPollution(scope, navController, MainScreen.Dashboard)
}

/**
 * route is the concrete route for this graph, while routePattern is only used to derive the screen
 * label.
 */
private fun NavGraphBuilder.addDashboard(
    scope: Scope,
    navController: NavController,
    mainScreen: MainScreen,
) = composableWithViewModelOwner(
    route = Screen.Dashboard.createRoute(mainScreen),
    routePattern = Screen.Dashboard.route,
) { viewModelOwner, _ ->
    val viewModel: DashboardViewModel =
        getViewModel(owner = viewModelOwner.storeOwner, scope = scope)
    DashboardScreen(viewModel = viewModel, navController = navController)
}

/**
 * The maps graph mirrors the dashboard graph: maps as start destination, plus charts and report
 * pollution built for MainScreen.Maps.
 */
fun NavGraphBuilder.addMapsTopLevel(
    navController: NavController,
    scope: Scope,
) = navigation(
    startDestination = Screen.Maps.createRoute(MainScreen.Maps),
    route = MainScreen.Maps.mainRoute,
) {
    addMaps(scope, navController, MainScreen.Maps)
    addCharts(scope, navController, MainScreen.Maps)
    addReportPollution(scope, navController, MainScreen.Maps)
}

/**
 * Wires the maps screen's callbacks: sharing runs in a coroutine, and the two navigation callbacks
 * push routes built for the same mainScreen, so they stay inside this graph.
 */
private fun NavGraphBuilder.addMaps(
    scope: Scope,
    navController: NavController,
    mainScreen: MainScreen,
) = composableWithViewModelOwner(
    route = Screen.Maps.createRoute(mainScreen),
    routePattern = Screen.Maps.route,
) { viewModelOwner, _ ->
    val viewModel: MapsViewModel =
        getViewModel(owner = viewModelOwner.storeOwner, scope = scope)
    // The scope is tied to this composition, so a share still in progress is cancelled when the
    // destination leaves composition.
    val composableScope = rememberCoroutineScope()
    val context = LocalContext.current
    MapsScreen(
        viewModel = viewModel,
        createDynamicLink = { dynamicLinkParams ->
            composableScope.launch {
                // createDynamicLink suspends until Firebase returns the short link, so it has to
                // run in this coroutine rather than directly in the click callback.
                createDynamicLink(context, dynamicLinkParams)
            }
        },
        navigateToCharts = { dalrevioPoint ->
            navController.navigate(Screen.Charts.createRoute(mainScreen, dalrevioPoint))
        },
        navigateToReportPollution = {
            navController.navigate(Screen.ReportPollution.createRoute(mainScreen))
        },
    )
}

/**
 * Charts reads its data from back stack arguments declared by Screen.Charts.arguments; these must
 * match what Screen.Charts.createRoute(mainScreen, point) puts into the route.
 */
private fun NavGraphBuilder.addCharts(
    scope: Scope,
    navController: NavController,
    mainScreen: MainScreen,
) = composableWithViewModelOwner(
    route = Screen.Charts.createRoute(mainScreen),
    routePattern = Screen.Charts.route,
    arguments = Screen.Charts.arguments,
) { viewModelOwner, backStackEntry ->
    val parametersHolder = Screen.Charts.parameters(backStackEntry.arguments)
    // parameters returns null when the arguments cannot be turned into view model parameters; in
    // that case no view model is created and nothing is drawn.
    if (parametersHolder != null) {
        val viewModel: ChartsViewModel =
            getViewModel(owner = viewModelOwner.storeOwner, scope = scope) { parametersHolder }
        ChartsScreen(
            viewModel = viewModel,
            navigateBack = { navController.popBackStack() },
        )
    } else {
        // The error is only logged; the destination stays on the back stack and shows empty
        // content.
        Logger.e("Failed to navigate to charts screen")
    }
}

/**
 * Report pollution needs no arguments; going back just pops this entry and returns to the screen
 * that opened it.
 */
private fun NavGraphBuilder.addReportPollution(
    scope: Scope,
    navController: NavController,
    mainScreen: MainScreen,
) = composableWithViewModelOwner(
    route = Screen.ReportPollution.createRoute(mainScreen),
    routePattern = Screen.ReportPollution.route,
) { viewModelOwner, _ ->
    val viewModel: ReportPollutionViewModel =
        getViewModel(owner = viewModelOwner.storeOwner, scope = scope)
    ReportPollutionScreen(
        viewModel = viewModel,
        onClickBack = { navController.popBackStack() },
    )
}

/**
 * The favourites graph holds a single destination, which is also its start destination.
 */
fun NavGraphBuilder.addFavouriteTopLevel(
    navController: NavController,
    scope: Scope,
) = navigation(
    startDestination = Screen.Favourites.createRoute(MainScreen.Favourites),
    route = MainScreen.Favourites.mainRoute,
) {
    addFavourites(scope, navController, MainScreen.Favourites)
}

private fun NavGraphBuilder.addFavourites(
    scope: Scope,
    navController: NavController,
    mainScreen: MainScreen,
) = composableWithViewModelOwner(
    route = Screen.Favourites.createRoute(mainScreen),
    routePattern = Screen.Favourites.route,
) { viewModelOwner, _ ->
    val viewModel: FavouriteViewModel =
        getViewModel(owner = viewModelOwner.storeOwner, scope = scope)
    FavouriteScreen(viewModel = viewModel, navController = navController)
}

/**
 * The ranking graph holds the ranking list and its detail screen.
 */
fun NavGraphBuilder.addRankingTopLevel(
    navController: NavController,
    scope: Scope,
) = navigation(
    startDestination = Screen.Ranking.createRoute(MainScreen.Ranking),
    route = MainScreen.Ranking.mainRoute,
) {
    addRanking(scope, navController, MainScreen.Ranking)
    addRankingDetail(scope, navController, MainScreen.Ranking)
}

/**
 * The detail route is built with MainScreen.Ranking plus the city id and favourite flag, so the
 * pushed route matches the detail destination registered in this graph.
 */
private fun NavGraphBuilder.addRanking(
    scope: Scope,
    navController: NavController,
    mainScreen: MainScreen,
) = composableWithViewModelOwner(
    route = Screen.Ranking.createRoute(mainScreen),
    routePattern = Screen.Ranking.route,
) { viewModelOwner, _ ->
    val viewModel: RankingViewModel =
        getViewModel(owner = viewModelOwner.storeOwner, scope = scope)
    // The detail screen reads these two values back through Screen.RankingDetail.parameters.
    RankingScreen(
        viewModel = viewModel,
        navigateToDetail = { cityId, isFavourite ->
            navController.navigate(
                Screen.RankingDetail.createRoute(
                    MainScreen.Ranking,
                    cityId,
                    isFavourite,
                ),
            )
        },
    )
}

/**
 * Same null check as charts: with unreadable arguments the error is logged and no view model or
 * screen is created.
 */
private fun NavGraphBuilder.addRankingDetail(
    scope: Scope,
    navController: NavController,
    mainScreen: MainScreen,
) = composableWithViewModelOwner(
    route = Screen.RankingDetail.createRoute(mainScreen),
    routePattern = Screen.RankingDetail.route,
    arguments = Screen.RankingDetail.arguments,
) { viewModelOwner, backStackEntry ->
    val parametersHolder = Screen.RankingDetail.parameters(backStackEntry.arguments)
    // The Koin parameter lambda returns the holder built from the arguments, and the view model
    // receives those values when it is created.
    if (parametersHolder != null) {
        val viewModel: RankingDetailViewModel =
            getViewModel(owner = viewModelOwner.storeOwner, scope = scope) { parametersHolder }
        RankingDetailScreen(
            viewModel = viewModel,
            navigateBack = { navController.popBackStack() },
        )
    } else {
        Logger.e("Failed to navigate to ranking detail")
    }
}

/**
 * The settings graph has four destinations, two with view models and two plain screens.
 */
fun NavGraphBuilder.addSettingsTopLevel(
    navController: NavController,
    scope: Scope,
) = navigation(
    startDestination = Screen.Settings.createRoute(MainScreen.Settings),
    route = MainScreen.Settings.mainRoute,
) {
    addSettings(scope, navController, MainScreen.Settings)
    addNotificationCenter(scope, navController, MainScreen.Settings)
    // About us and tester center need neither a view model nor the Koin scope.
    addAboutUs(navController, MainScreen.Settings)
    addTesterCenter(navController, MainScreen.Settings)
}

/**
 * Settings and notification center get the NavController itself and handle their own navigation.
 */
private fun NavGraphBuilder.addSettings(
    scope: Scope,
    navController: NavController,
    mainScreen: MainScreen,
) = composableWithViewModelOwner(
    route = Screen.Settings.createRoute(mainScreen),
    routePattern = Screen.Settings.route,
) { viewModelOwner, _ ->
    val viewModel: SettingsViewModel =
        getViewModel(owner = viewModelOwner.storeOwner, scope = scope)
    SettingsScreen(viewModel = viewModel, navController = navController)
}

/**
 * Uses the same view model lookup as the other destinations, scoped to this entry's view model
 * store.
 */
private fun NavGraphBuilder.addNotificationCenter(
    scope: Scope,
    navController: NavController,
    mainScreen: MainScreen,
) = composableWithViewModelOwner(
    route = Screen.NotificationCenter.createRoute(mainScreen),
    routePattern = Screen.NotificationCenter.route,
) { viewModelOwner, _ ->
    val viewModel: NotificationCenterViewModel =
        getViewModel(owner = viewModelOwner.storeOwner, scope = scope)
    NotificationCenterScreen(viewModel = viewModel, navController = navController)
}

/**
 * Only the label argument is added, derived from the route pattern in the same way as
 * composableWithViewModelOwner does it.
 */
private fun NavGraphBuilder.addAboutUs(
    navController: NavController,
    mainScreen: MainScreen,
) = composable(
    route = Screen.AboutUs.createRoute(mainScreen),
    arguments = appendWithLabel(listOf(), Screen.AboutUs.route.substringBefore("?")),
) {
    AboutUsScreen(navigateBackClicked = { navController.popBackStack() })
}

/**
 * Mirrors addAboutUs: a plain composable whose only argument is the label.
 */
private fun NavGraphBuilder.addTesterCenter(
    navController: NavController,
    mainScreen: MainScreen,
) = composable(
    route = Screen.TesterCenter.createRoute(mainScreen),
    arguments = appendWithLabel(listOf(), Screen.TesterCenter.route.substringBefore("?")),
) {
    // These screens use plain composable, so their SCREEN_LABEL argument is added directly to the
    // composable call.
    TesterScreen(navigateBackClicked = { navController.popBackStack() })
}

/**
 * Returns a new list with the label argument appended; the input list is not modified. For a
 * pattern such as "a/b?c={c}", substringBefore gives "a/b", and a pattern with no "?" is used
 * whole.
 */
private fun appendWithLabel(
    arguments: List<NamedNavArgument>,
    label: String,
) = arguments + navArgument(SCREEN_LABEL) {
    // The label is only a default value, so routes do not need to carry it and every entry of this
    // destination reports the same label.
    defaultValue = label
}

/**
 * Wraps composable so that content receives a ViewModelOwner built from the composition locals and
 * the back stack entry. Inside a navigation destination the view model store owner is normally
 * that entry, so each view model lives as long as the entry.
 */
private fun NavGraphBuilder.composableWithViewModelOwner(
    route: String,
    routePattern: String,
    arguments: List<NamedNavArgument> = listOf(),
    deepLinks: List<NavDeepLink> = listOf(),
    content: @Composable (ViewModelOwner, NavBackStackEntry) -> Unit,
) = composable(
    route = route,
    // The screen label is the route pattern without its query part
    arguments = appendWithLabel(arguments, routePattern.substringBefore("?")),
    deepLinks = deepLinks,
) { backStackEntry ->
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
    // The saved state owner is passed along with the store owner.
    val savedStateRegistryOwner = LocalSavedStateRegistryOwner.current
    // LocalViewModelStoreOwner.current is nullable; content runs only when an owner is present.
    if (viewModelStoreOwner != null) {
        val viewModelOwner = ViewModelOwner(
            viewModelStoreOwner,
            savedStateRegistryOwner,
        )
        content(viewModelOwner, backStackEntry)
    } else {
        // Without a store owner, error() throws IllegalStateException instead of creating view
        // models with no owner.
        error("Missing LocalViewModelStoreOwner!")
    }
}

/**
 * Builds the share text's description first, then asks Firebase for a short link, and after await
 * returns sends both to a share chooser. If the link task fails, await rethrows that failure and
 * no chooser is shown.
 */
private suspend fun createDynamicLink(context: Context, params: DynamicLinkParams) {
    val socialMediaDescription = getSocialMediaDescription(context, params)

    // The link wraps params.deepLink under the given domain prefix; the platform and social blocks
    // below add fallback and preview data to the short link.
    val dynamicLinkUri = Firebase.dynamicLinks.shortLinkAsync {
        link = Uri.parse(params.deepLink)
        domainUriPrefix = params.domainUriPrefix

        // The Android block sets only the package name and nothing else.
        androidParameters(params.androidPackageName) {}

        iosParameters(params.bundleId) {
            appStoreId = params.appStoreId
        }

        navigationInfoParameters {
            // Forced redirect is turned on for the link's navigation info.
            forcedRedirectEnabled = true
        }

        socialMetaTagParameters {
            title = params.socialMediaTitle
            description = socialMediaDescription
            imageUrl = Uri.parse(params.socialMediaImageUrl)
        }
    }.await()
    // Starts the chooser from the context captured in composition, so the share sheet opens over
    // the current screen.
    with(context) {
        startActivity(
            Intent.createChooser(
                Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    // The shared text has three lines: the header string, the same description
                    // used in the social preview, and the short link.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "${getString(R.string.deep_link_text_header)}\n" +
                            "$socialMediaDescription\n" +
                            "${dynamicLinkUri.shortLink}",
                    )
                },
                null,
            ),
        )
    }
}

/**
 * Formats the address and an optional index text into the description resource, then appends the
 * level description with no separator.
 */
private fun getSocialMediaDescription(context: Context, params: DynamicLinkParams): String {
    // getIndex() is checked first, so a missing index gives an empty string rather than a "null"
    // value; an index of 42 with name "X" gives "42 X".
    val index = if (params.indexValue.getIndex() != null) {
        "${params.indexValue.getIndex()} ${params.indexValue.getName()}"
    } else ""
    // The index text fills the resource's second argument; the appended level description comes
    // from getDescription using this context.
    return context.getString(R.string.deep_link_social_media_description, params.address, index) +
        params.indexValue.level.getDescription(context)
}
