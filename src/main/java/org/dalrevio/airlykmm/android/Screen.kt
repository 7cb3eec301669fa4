/*
 * Defines the app's navigation destinations as a sealed hierarchy, plus a generic composable that
 * connects a BaseViewModel to its UI. Each destination's route is a template placed under a
 * MainScreen's mainRoute. Destinations that take arguments declare typed nav arguments, build
 * concrete routes from domain values, and rebuild Koin parameters from the back-stack Bundle. A
 * missing installation id is written as -1 and read back as null. The composable collects state
 * and events only while the lifecycle is active, sends events to onEvent, and runs each action in
 * a coroutine tied to the composition.
 */
package org.dalrevio.airlykmm.android

import android.os.Bundle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import org.dalrevio.domain.model.DalrevioPoint
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.base.BaseViewModel

sealed class Screen(val route: String) {
    /**
     * Joins the root and this route with a slash, so a mainRoute of "main" with Dashboard gives
     * "main/dashboard"; for templated objects the {name} placeholders stay in the result.
     */
    fun createRoute(root: MainScreen): String = "${root.mainRoute}/$route"

    object Dashboard : Screen("dashboard")

    object Charts : Screen("charts?latitude={latitude}&longitude={longitude}&installationId={installationId}&isDalrevio={isDalrevio}") {
        /**
         * These types must match the getters used in parameters, so coordinates are read back as
         * Float and widened to Double.
         */
        val arguments: List<NamedNavArgument> = listOf(
            navArgument("latitude") { type = NavType.FloatType },
            navArgument("longitude") { type = NavType.FloatType },
            navArgument("installationId") { type = NavType.IntType },
            navArgument("isDalrevio") { type = NavType.BoolType }
        )

        // -1 stands for a point without an installation
        fun createRoute(root: MainScreen, point: DalrevioPoint) =
            "${root.mainRoute}/charts?latitude=${point.latitude}&longitude=${point.longitude}&installationId=${point.installationId ?: -1}&isDalrevio=${point.isDalrevio}"

        /**
         * Reverses createRoute: installationId -1 becomes null, so a point created with a null id
         * comes back with a null id.
         */
        fun parameters(bundle: Bundle?): ParametersHolder? {
            val lat = bundle?.getFloat("latitude")?.toDouble()
            val lon = bundle?.getFloat("longitude")?.toDouble()
            val isDalrevio = bundle?.getBoolean("isDalrevio")
            val iId = bundle?.getInt("installationId")?.let {
                if (it == -1) null else it
            }

            // Bundle getters return defaults for absent keys, so these values are null only when
            // the bundle itself is null.
            if (lat == null || lon == null || isDalrevio == null) return null

            // The holder carries a single DalrevioPoint, so the consumer must request it as the
            // first parameter.
            return parametersOf(DalrevioPoint(lat, lon, iId, isDalrevio))
        }
    }

    object Maps : Screen("maps")

    /**
     * Uses the same argument scheme as Charts, plus an isSensor flag that is passed separately
     * from the point.
     */
    object MapsDetail : Screen("mapsDetail?latitude={latitude}&longitude={longitude}&installationId={installationId}&isDalrevio={isDalrevio}&isSensor={isSensor}") {
        val arguments: List<NamedNavArgument> = listOf(
            navArgument("latitude") { type = NavType.FloatType },
            navArgument("longitude") { type = NavType.FloatType },
            navArgument("installationId") { type = NavType.IntType },
            navArgument("isDalrevio") { type = NavType.BoolType },
            navArgument("isSensor") { type = NavType.BoolType }
        )

        fun createRoute(root: MainScreen, point: DalrevioPoint, sensor: Boolean) =
            "${root.mainRoute}/mapsDetail?latitude=${point.latitude}&longitude=${point.longitude}&installationId=${point.installationId ?: -1}" +
                    "&isDalrevio=${point.isDalrevio}&isSensor=${sensor}"

        fun parameters(bundle: Bundle?): ParametersHolder? {
            val lat = bundle?.getFloat("latitude")?.toDouble()
            val lon = bundle?.getFloat("longitude")?.toDouble()
            val isDalrevio = bundle?.getBoolean("isDalrevio")
            // The false default only applies when the bundle is null, and that case returns null
            // below anyway.
            val isSensor = bundle?.getBoolean("isSensor") ?: false

            val iId = bundle?.getInt("installationId")?.let {
                if (it == -1) null else it
            }

            if (lat == null || lon == null || isDalrevio == null) return null
            // Parameter order is the point first, then isSensor.
            return parametersOf(DalrevioPoint(lat, lon, iId, isDalrevio), isSensor)
        }
    }

    object Ranking : Screen("ranking")

    /**
     * cityId is a path segment, while local is an optional query argument.
     */
    object RankingDetail : Screen("rankingDetail/{cityId}?local={local}") {
        val arguments: List<NamedNavArgument> = listOf(
            navArgument("cityId") { type = NavType.StringType },
            navArgument("local") { type = NavType.BoolType }
        )

        fun createRoute(root: MainScreen, cityId: String, local: Boolean) =
            "${root.mainRoute}/rankingDetail/$cityId?local=$local"

        /**
         * getString returns null for a missing key, so a null result covers both a null bundle and
         * an absent cityId.
         */
        fun parameters(bundle: Bundle?): ParametersHolder? {
            val cityId = bundle?.getString("cityId")
            val local = bundle?.getBoolean("local") ?: false

            if (cityId == null) return null
            return parametersOf(cityId, local)
        }
    }

    object Favourites : Screen("favourites")

    object NotificationCenter : Screen("notificationCenter")

    object TesterCenter : Screen("testerCenter")

    object AboutUs : Screen("aboutUs")

    object Settings : Screen("settings")

    object Welcome : Screen("welcome")

    object ReportPollution : Screen("reportPollution")
}

@Composable
fun <VM, State, Event, Action> Screen(
    viewModel: VM,
    onEvent: (event: Event) -> Unit,
    content: @Composable (
        state: State,
        onAction: (action: Action) -> Unit
    ) -> Unit
) where VM : BaseViewModel<State, Event, Action> {
    val scope = rememberCoroutineScope()
    // Because remember has no keys, the first view model stays for the composition's lifetime, and
    // later arguments are ignored.
    val rememberedViewModel = remember { viewModel }

    val lifecycleOwner = LocalLifecycleOwner.current

    // Keying the wrapped flow on the source and the owner stops recomposition from building a new
    // flow, which would restart collection.
    val lifecycleAwareStateFlow = remember(
        rememberedViewModel.state,
        lifecycleOwner
    ) {
        rememberedViewModel.state.flowWithLifecycle(
            lifecycleOwner.lifecycle
        )
    }

    val lifecycleAwareEvents = remember(
        rememberedViewModel.events,
        lifecycleOwner
    ) {
        rememberedViewModel.events.flowWithLifecycle(
            lifecycleOwner.lifecycle
        )
    }
    
    // The key never changes after the first composition, so events are collected by one long-lived
    // coroutine.
    LaunchedEffect(rememberedViewModel) {
        launch { lifecycleAwareEvents.collect { onEvent(it) } }
    }

    // Seeding with state.value lets the first frame show the current state before the flow emits.
    val state by lifecycleAwareStateFlow.collectAsState(rememberedViewModel.state.value)

    // Each action runs in its own coroutine from the composition scope, which is cancelled when
    // this composable leaves the composition.
    content(state) { action ->
        scope.launch {
            rememberedViewModel.performAction(action)
        }
    }
}
