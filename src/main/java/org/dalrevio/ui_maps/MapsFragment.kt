/*
 * Hosts the maps screen in a ComposeView, feeding three preference flows in as composition locals
 * and rendering MapsScreen from the view model's state. Each start re-reads the fine location
 * permission into the view model, and each resume logs a screen view. Back presses are intercepted
 * from attach onward, and activity results are forwarded to a lazily built dispatcher.
 */
package org.dalrevio.ui_maps

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsTracker
import dagger.hilt.android.AndroidEntryPoint
import handlers.ActivityResultDispatcher
import javax.inject.Inject
import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.ContentTheme
import org.dalrevio.data.model.PermissionResult
import org.dalrevio.data.model.TemperatureUnit
import results.ActivityResultHandler
import results.ResultRequest
import theme.LocalAirQualityIndexType
import theme.LocalContentTheme
import theme.LocalTemperatureUnit

@AndroidEntryPoint
internal class MapsFragment : Fragment() {

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    private val mapsViewModel by viewModels<MapsViewModel>()
    private val viewModel get() = mapsViewModel
    private var disposable: ResultRequest.Disposable? = null

    /**
     * Lazy, so requireActivity runs only on first access, which happens in onActivityResult after
     * the fragment is attached; it is built with an empty list and request code 111.
     */
    private val permissionLauncher: ActivityResultHandler by lazy {
        ActivityResultDispatcher(requireActivity(), ArrayList(), 111)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Back first closes an open bottom sheet, otherwise it is passed on to the activity.
        requireActivity().onBackPressedDispatcher.addCallback(this, true) {
            if (viewModel.state.value.bottomSheetVisible) {
                viewModel.launchSetState(viewModel.viewModelScope) { copy(bottomSheetVisible = false) }
            } else {
                // Disabling first keeps onBackPressed from dispatching straight back into this
                // callback; re-enabling afterwards lets the next press be intercepted again.
                isEnabled = false
                requireActivity().onBackPressed()
                isEnabled = true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            // Tied to the view lifecycle rather than the fragment's, so the composition is dropped
            // when the view is destroyed and rebuilt when onCreateView runs again.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The initial values are used until each flow emits, so Celsius is shown before a
                // different stored unit arrives.
                CompositionLocalProvider(
                    LocalAirQualityIndexType provides viewModel.airQualityIndexType
                        .collectAsState(AirQualityIndexType.DALREVIO_CAQI).value,
                    LocalTemperatureUnit provides viewModel.temperatureUnit
                        .collectAsState(TemperatureUnit.CELSIUS).value,
                    LocalContentTheme provides viewModel.contentTheme
                        .collectAsState(ContentTheme.SYSTEM).value,
                ) {
                    MapsScreen(viewModel.state.collectAsState().value, viewModel)
                }
            }
        }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so a permission changed in system settings while the app was in
        // the background is picked up on return.
        val hasLocationPermission = ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (hasLocationPermission) viewModel.setPermissionResult(PermissionResult.GRANTED)
        else viewModel.setPermissionResult(PermissionResult.DENIED)
    }

    override fun onResume() {
        super.onResume()
        MapsFragment::class.simpleName?.let(analyticsTracker::trackScreen)
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionLauncher.onActivityResult(requestCode, resultCode, data)
    }

}
