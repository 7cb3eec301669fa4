/*
 * Hosts the favorites screen by building a FavoritesView, attaching a lazily created presenter and
 * wiring its two navigation callbacks to MainActivity. Both callbacks read key_new_ui_switch on
 * every call, so a change to that preference takes effect without rebuilding the view. While the
 * fragment is started, PollutantCollector consumes the pollutant layer flow using this fragment's
 * injected members. The presenter is attached in onCreateView and detached in onDestroyView.
 */
package eu.dalrevio.android.main.favorites

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import eu.dalrevio.android.R
import eu.dalrevio.android.main.MainActivity
import javax.inject.Inject
import kotlinx.coroutines.launch
import ui.BaseFragment
import ui.FavoritesPresenterFactory
import ui.FavoritesView
import ui.navigateToFavorite
import ui.navigateToPoint
import org.dalrevio.data.model.DalrevioLatLng
import org.dalrevio.data.model.DalrevioMapPoint
import home.HomeStore
import store.FavoriteStore
import preferences.PreferenceStore
import preferences.SettingsPreferences
import analytics.AnalyticsTracker
import toolbar.ToolbarNavigation
import toolbar.setupToolbar

class FavoritesFragment : BaseFragment() {

    companion object {
        const val INDEX = 0
    }

    @Inject
    lateinit var homeStore: HomeStore

    @Inject
    lateinit var favoritesPresenterFactory: FavoritesPresenterFactory

    @Inject
    lateinit var sharedPrefs: SharedPreferences

    @Inject
    lateinit var favoriteStore: FavoriteStore

    @Inject
    lateinit var preferenceStore: PreferenceStore

    val sharedPreferences: SharedPreferences
        get() = sharedPrefs

    /**
     * Built on first use, so homeStore must already be injected when onCreateView first runs;
     * later views reuse this same instance.
     */
    private val presenter by lazy {
        favoritesPresenterFactory.create(homeStore)
    }

    @Inject
    lateinit var settingsPreferences: SettingsPreferences

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    init {
        // Launched from init, but the block only runs once the fragment is STARTED, when
        // preferenceStore has to be injected; collection pauses below STARTED.
        lifecycleScope.launchWhenStarted {
            preferenceStore.pollutantLayerFlow().collect(PollutantCollector(this@FavoritesFragment))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = FavoritesView(requireContext()).apply {

            setupToolbar(
                requireActivity(),
                findViewById<Toolbar>(R.id.toolbar),
                R.string.favorite_widget_select,
                ToolbarNavigation
            )

            presenter.attach(this)

            // Does nothing if the host activity is not a MainActivity.
            navigateToSearchListener = {
                if (sharedPreferences.getBoolean(getString(R.string.key_new_ui_switch), false)) {
                    (requireActivity() as? MainActivity)?.selectMapsTab()
                } else {
                    (requireActivity() as? MainActivity)?.let {
                        it.binding.mActive.selectedItemId = R.id.search_screen
                    }
                }
            }

            navigateToHomeListener = { favorite ->
                if (sharedPreferences.getBoolean(getString(R.string.key_new_ui_switch), false)) {
                    // A null favorite is ignored here, while the old path below still passes it on
                    // and switches tabs.
                    favorite?.let {
                        val point = DalrevioMapPoint(
                            DalrevioLatLng(it.coordinates.latitude, it.coordinates.longitude),
                            it.sensor?.id?.toInt()?.takeIf { id -> id > 0 },
                            it.isDalrevio,
                            true
                        )
                        lifecycleScope.launch { navigateToPoint(point) }
                    }
                } else {
                    lifecycleScope.launch { navigateToFavorite(favorite) }
                    (requireActivity() as? MainActivity)?.selectHomeTab()
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter outlives each view, so every attach needs this matching detach.
        presenter.detach()
    }
}
