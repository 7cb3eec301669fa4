/*
 * Hosts the dashboard Compose screen and connects it to a fragment-scoped view model and an
 * activity-scoped shared view model. The screen sends user actions into a channel, and a collector
 * that runs only between onStart and onStop routes each action to installation selection, chart
 * navigation or the view model. The fragment also reports location permission on each start,
 * streams device location while started, may ask for an in-app review while resumed, and logs the
 * screen view on resume. The jobs held in locationJob and actionsJob let later callbacks cancel
 * the collectors that earlier ones launched.
 */
package org.dalrevio.ui_dashboard

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController

import analytics.AnalyticsTracker

import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import dagger.hilt.android.AndroidEntryPoint

import dashboard.DashboardAction

import eu.dalrevio.android.R
import eu.dalrevio.android.app.base.SharedViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import locals.LocalAirQualityIndexType
import locals.LocalContentTheme
import locals.LocalTemperatureUnit

import location.LocationClient

import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.ContentTheme
import org.dalrevio.data.model.PermissionResult
import org.dalrevio.data.model.TemperatureUnit

import util.tickerFlow

@AndroidEntryPoint
class DashboardFragment : Fragment() {

    /**
     * Injected by Hilt, so it is set before onResume and before any chart action uses it.
     */
    @Inject
    internal lateinit var analyticsTracker: AnalyticsTracker

    /**
     * A channel created with no capacity is a rendezvous channel, so trySend only succeeds while
     * the onStart collector is waiting; actions sent while stopped are dropped rather than queued.
     */
    private val actions = Channel<DashboardAction>()

    private val viewModel: DashboardViewModel by viewModels()
    /**
     * Scoped to the activity, so an installation selected here is visible to other fragments of
     * the same activity.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    /**
     * Lazy because requireContext throws before the fragment is attached; the first use is inside
     * the STARTED collector, which runs after attach.
     */
    private val locationClient by lazy { LocationClient(requireContext()) }
    private val reviewManager: ReviewManager by lazy { ReviewManagerFactory.create(requireContext()) }

    /**
     * Kept so that each qualifying emission cancels the previous update collector before launching
     * a new one.
     */
    private var locationJob: Job? = null
    private var actionsJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle owner is destroyed, so each
            // recreated view gets a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The collectAsState defaults apply until the flows emit, so the first frame may
                // show Celsius even if the stored unit differs.
                CompositionLocalProvider(
                    LocalAirQualityIndexType provides viewModel.airQualityIndexType
                        .collectAsState(AirQualityIndexType.DALREVIO_CAQI).value,
                    LocalTemperatureUnit provides viewModel.temperatureUnit
                        .collectAsState(TemperatureUnit.CELSIUS).value,
                    LocalContentTheme provides viewModel.contentTheme
                        .collectAsState(ContentTheme.SYSTEM).value
                ) {
                    DashboardScreen(
                        viewModel = viewModel,
                        onAction = { actions.trySend(it) }
                    )
                }
            }
        }
    }

    init {
        // Refreshes every five seconds for as long as auto refresh stays enabled.
        lifecycleScope.g {
            // The setting is read only once here; if it is false at that moment, the ticker never
            // starts for this fragment instance.
            if (viewModel.autoRefreshEnabled.first()) {
                tickerFlow(5000L, 5000L).collect {
                    viewModel.refresh()
                    // Re-read after each refresh, so turning auto refresh off allows at most one
                    // more refresh before cancel.
                    if (!viewModel.autoRefreshEnabled.first()) {
                        cancel()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // simpleName is nullable, and let skips tracking when it is null.
        DashboardFragment::class.simpleName?.let {
            analyticsTracker.trackScreen(it)
        }
    }

    override fun onStart() {
        super.onStart()

        // Checked on every start, so a permission granted or revoked in system settings while the
        // fragment was stopped is reported again.
        if (hasFineLocation()) {
            viewModel.onLocationPermissionResult(PermissionResult.GRANTED)
        } else {
            viewModel.onLocationPermissionResult(PermissionResult.DENIED)
        }

        actionsJob = lifecycleScope.launch {
            // receiveAsFlow hands each sent action to this single collector exactly once.
            actions.receiveAsFlow().collect {
                when (it) {
                    is DashboardAction.SelectInstallation -> sharedViewModel.selectInstallation(it.installationId)

                    is DashboardAction.OpenCharts -> {
                        analyticsTracker.trackEvent("dashboard_charts_button_click", null)
                        // A null installation id is passed to the charts destination as 0.
                        val navArgs = bundleOf(
                            "installationId" to (it.installationId ?: 0),
                            "location" to it.location
                        )
                        findNavController().navigate(R.id.navigation_charts, navArgs)
                    }

                    else -> viewModel.handleAction(it)
                }
            }
        }
    }

    override fun onStop() {
        // Cancelling here means navigation and view model calls never run from actions while the
        // fragment is stopped.
        actionsJob?.cancel()
        actionsJob = null
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Location updates start only when the setting is enabled and fine location is
                // granted.
                viewModel.useDeviceLocation.collect { enabled ->
                    if (enabled && hasFineLocation()) {
                        locationJob?.cancel()
                        // Launched in the repeatOnLifecycle block, so this job is cancelled when
                        // the fragment leaves STARTED and restarted when it starts again.
                        locationJob = launch {
                            locationClient.locationUpdates().collect { location ->
                                viewModel.onLocationChanged(location)
                            }
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Review prompts are only considered while the fragment is resumed.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.shouldRequestReview.collect {
                    if (it) {
                        lifecycleScope.launch {
                            reviewManager.requestReviewFlow().addOnCompleteListener { request ->
                                if (request.isSuccessful) {
                                    // Launching the review needs the activity, and it runs only
                                    // when the review request task succeeds.
                                    reviewManager.launchReviewFlow(requireActivity(), request.result)
                                }
                            }
                        }
                        // Reported as soon as the request is issued, before the review task
                        // completes.
                        viewModel.onReviewRequested()
                    }
                }
            }
        }
    }

    /**
     * Returns true only for ACCESS_FINE_LOCATION; a coarse-only grant counts as not granted.
     */
    private fun hasFineLocation(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
}
