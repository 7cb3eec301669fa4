/*
 * Hosts the app's bottom-tab navigation. onCreate inflates the main layout and picks the old or
 * new bottom menu from a stored switch. It then hands tab selection to a
 * BottomNavigationController, whose selected NavController is exposed through
 * navControllerLiveData. Intent extras and several streams (location changes, map events, map
 * readiness, theme changes) each end by setting selectedItemId on binding.mActive. RxJava
 * subscriptions share one CompositeDisposable that is released in onDestroy, while coroutine
 * collectors live in lifecycleScope; binding must be assigned before any of them, or
 * applyNavigationMode, touches the bar.
 */
package eu.dalrevio.android.main

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentStore
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController

import ads.AdsManager

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.inappmessaging.FirebaseInAppMessaging

import common.ErrorLogger
import common.FavoriteSelector

import core.AnalyticsHelper
import core.ApiRepository
import core.BaseActivity
import core.FavoriteResult
import core.SessionManager
import core.enableNewUi
import core.onTabReselected
import core.openWidgetFavorite
import core.refreshWidgets
import core.runStartupTasks

import di.ServiceLocator

import eu.dalrevio.android.R
import eu.dalrevio.android.app.base.SharedViewModel

import home.FavoriteMapper
import home.HomeStore

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import location.ValidLocationFilter

import navigation.BottomNavigationController

import org.dalrevio.data.model.ContentTheme
import org.dalrevio.ui_onboarding.OnBoardingFragment
import org.dalrevio.ui_widget.SmallFavoriteWidgetProvider

import permissions.PermissionsHelper

import preferences.PreferenceStore
import preferences.RemoteConfig

import push.NotificationPreferences
import push.PushServiceInitializer

import settings.BannerBadgeManager
import settings.FeatureFlags
import settings.SettingsPreferences

class MainActivity : BaseActivity(), OnBoardingFragment.OnBoardingListener {

  @Inject
  lateinit var pushServiceInitializer: PushServiceInitializer

  private val sharedViewModel: SharedViewModel by viewModels()

  @Inject
  lateinit var analyticsHelper: AnalyticsHelper

  @Inject
  lateinit var homeStore: HomeStore

  @Inject
  lateinit var adsManager: AdsManager

  @Inject
  lateinit var notificationPreferences: NotificationPreferences

  @Inject
  lateinit var settingsPreferences: SettingsPreferences

  @Inject
  lateinit var bannerBadgeManager: BannerBadgeManager

  /**
   * Null until onCreate assigns the controller's selectedNavController; onSupportNavigateUp and
   * the onboarding jump read its current value.
   */
  var navControllerLiveData: LiveData<NavController>? = null

  private val disposables = CompositeDisposable()

  @Inject
  lateinit var sharedPrefs: SharedPreferences

  @Inject
  lateinit var sessionManager: SessionManager

  @Inject
  lateinit var preferenceStore: PreferenceStore

  @Inject
  lateinit var analyticsTracker: AnalyticsTracker

  @Inject
  lateinit var remoteConfig: RemoteConfig

  @Inject
  lateinit var permissionsHelper: PermissionsHelper

  /**
   * Assigned early in onCreate; any earlier access throws because it is lateinit.
   */
  lateinit var binding: FragmentStore

  /**
   * Built on first use, which is the permission check in onCreate.
   */
  private val apiRepository by lazy { ApiRepository(applicationContext) }

  /**
   * Resolved from ServiceLocator when the activity is constructed, not when it is injected.
   */
  private val bannerProvider: FeatureFlags = ServiceLocator.get(FeatureFlags::class.java)

  /**
   * Callback from OnBoardingFragment that hides the bar with GONE, so it takes no layout space,
   * and shows it again with VISIBLE.
   */
  override fun onStateChanged(visible: Boolean) {
    with(binding) {
      mActive.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.AppTheme)
    super.onCreate(savedInstanceState)
    // Inflated by hand; each required view is checked and a missing one throws with its resource
    // name, and the root must be a LinearLayout or the cast below fails.
    val view = layoutInflater.inflate(R.layout.main_activity, null, false)
    val bottomNavigation = view.findViewById<BottomNavigationView>(R.id.bottomNavigation)
      ?: throw NullPointerException(
        "Missing required view with ID: " + view.resources.getResourceName(R.id.bottomNavigation)
      )
    val mainHostFragment = view.findViewById<FragmentContainerView>(R.id.mainHostFragment)
      ?: throw NullPointerException(
        "Missing required view with ID: " + view.resources.getResourceName(R.id.mainHostFragment)
      )
    val layout = view as LinearLayout
    binding = FragmentStore(layout, bottomNavigation, mainHostFragment)
    setContentView(layout)

    // Writing true before the read below matters: apply updates the in-memory preferences at once,
    // so newUISwitch already sees the forced value.
    runBlocking { preferenceStore.shouldForceNewUi() }.let {
      if (it) {
        sharedPrefs.edit().putBoolean(getString(R.string.key_new_ui_switch), true).apply()
        lifecycleScope.launch(Dispatchers.Default) { enableNewUi(this@MainActivity) }
      }
    }

    val newUISwitch = sharedPrefs.getBoolean(getString(R.string.key_new_ui_switch), false)

    // Every graph the controller may host; the menu item ids used below, such as home_screen and
    // maps_screen, must match these.
    val navGraphIds = listOf(
      R.navigation.dashboard_screen,
      R.navigation.maps_screen,
      R.navigation.new_favorites_screen,
      R.navigation.more_screen,
      R.navigation.favorite_screen,
      R.navigation.settings_screen,
      R.navigation.home_screen,
      R.navigation.search_screen
    )

    // triggerAmplitude is false here, so the menu is swapped without changing the selected item.
    applyNavigationMode(newUISwitch, triggerAmplitude = false)

    val navigationController = BottomNavigationController(
      navGraphIds = navGraphIds,
      fragmentManager = supportFragmentManager,
      containerId = R.id.mainHostFragment,
      intent = intent,
      reselectionCallback = {
        onTabReselected(this@MainActivity, it)
      },
      onResolutionError = {
        Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
      }
    )

    binding.mActive.setOnNavigationItemReselectedListener { navigationController.onItemReselected(it) }
    binding.mActive.setOnNavigationItemSelectedListener { navigationController.onItemSelected(it) }

    navControllerLiveData = navigationController.selectedNavController

    // The key defaults to true, so onboarding opens only on the first launch and then is turned
    // off; the jump is skipped if no NavController is selected yet.
    if (sharedPrefs.getBoolean(getString(R.string.key_show_on_boarding), true)) {
      navControllerLiveData?.value?.navigate(R.id.on_boarding_fragment)
      sharedPrefs.edit().putBoolean(getString(R.string.key_show_on_boarding), false).apply()
    }

    pushServiceInitializer.initialize(this)

    // Each consent emission is stored and reported through setMarketingConsent until onDestroy
    // disposes the subscription.
    settingsPreferences.marketingConsent.subscribe { setMarketingConsent(it) }
      .addTo(disposables)

    handleIntent(intent)

    // Set by createFavoriteIntent. A missing favorite becomes FavoriteResult.NotFound through
    // switchIfEmpty, so setHomeTab still runs whether or not the favorite is found.
    val locationOverrideId = intent.getStringExtra("favoriteId")
    if (locationOverrideId != null) {
      homeStore.favoritesRepository.getFavorite(locationOverrideId)
        .map(FavoriteMapper)
        .toMaybe()
        .flatMap(FavoriteSelector(this, locationOverrideId))
        .observeOn(AndroidSchedulers.mainThread())
        .switchIfEmpty(Maybe.just(FavoriteResult.NotFound))
        .subscribe { setHomeTab() }
        .addTo(disposables)
    } else {
      val useLocation = intent.getBooleanExtra("showCurrentLocation", false)
      if (useLocation) {
        observeHomeUpdates()
      } else {
        observeHomeUpdates()
      }
    }

    // Updates start only when fine location is granted and notifications are enabled; either
    // condition failing stops them.
    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") ==
      PackageManager.PERMISSION_GRANTED
    ) {
      // Permission already granted
      if (notificationPreferences.isEnabled()) {
        apiRepository.startUpdates()
      } else {
        apiRepository.stopUpdates()
      }
    } else {
      apiRepository.stopUpdates()
    }

    bannerBadgeManager.observeBadge(bannerProvider.currentBannerId())
      .subscribe { badgePresent ->
      }
      .addTo(disposables)

    FirebaseInAppMessaging.getInstance().addDismissListener { message ->
    }

    FirebaseInAppMessaging.getInstance().addClickListener { message, action ->
    }

    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(this)
    val appWidgetHost: AppWidgetHost = AppWidgetHost(this, 1)
    val appWidgetIds: IntArray = appWidgetManager.getAppWidgetIds(
      ComponentName(this, SmallFavoriteWidgetProvider::class.java)
    )
    // Widget refresh runs in the activity's scope, while startup tasks run on the IO dispatcher so
    // they stay off the main thread.
    lifecycleScope.launch {
      refreshWidgets(this@MainActivity, appWidgetIds, appWidgetHost)
    }
    lifecycleScope.launch(Dispatchers.IO) { runStartupTasks(this@MainActivity) }

    // flowWithLifecycle collects map events only while the activity is at least STARTED; each
    // event switches to the maps tab.
    lifecycleScope.launch {
      sharedViewModel.mapEventFlow
        .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
        .collect {
          setMapsTab()
        }
    }
    lifecycleScope.launch {
      // This is not gated by lifecycle. Each ready emission re-inflates the menu for the stored
      // switch and selects more_screen or settings_screen.
      sharedViewModel.mapReadyState.collect { isMapReady ->
        if (isMapReady) {
          applyNavigationMode(
            sharedPrefs.getBoolean(getString(R.string.key_new_ui_switch), false),
            triggerAmplitude = true
          )
        }
      }
    }

    // distinctUntilChanged skips a repeated theme. Each new one sets the night mode, then
    // reselects dashboard_screen on the new UI or home_screen otherwise; other enum values change
    // only the tab.
    lifecycleScope.launch {
      preferenceStore.contentTheme().distinctUntilChanged().collect { theme ->
        when (theme) {
          ContentTheme.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
          ContentTheme.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
          ContentTheme.SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
          else -> {}
        }
        if (sharedPrefs.getBoolean(getString(R.string.key_new_ui_switch), false)) {
          binding.mActive.selectedItemId = R.id.dashboard_screen
        } else {
          setHomeTab()
        }
      }
    }
  }

  /**
   * Stores the flag, mirrors it as the marketing_agreement user property and tracks a given or
   * withdrawn event, so both true and false always produce an event.
   */
  private fun setMarketingConsent(agreed: Boolean) {
    sharedPrefs.edit {
      putBoolean(getString(R.string.key_settings_marketing_consent), agreed)
    }
    analyticsTracker.setUserProperty("marketing_agreement", agreed)
    if (agreed) {
      analyticsTracker.track(AnalyticsEvent.MARKETING_CONSENT_GIVEN)
    } else {
      analyticsTracker.track(AnalyticsEvent.MARKETING_CONSENT_WITHDRAWN)
    }
  }

  override fun onDestroy() {
    // Disposing first stops Rx callbacks from touching binding while the activity is being torn
    // down.
    disposables.dispose()
    super.onDestroy()
  }

  /**
   * Delegates to the selected tab's controller; with no controller yet, up navigation reports
   * false.
   */
  override fun onSupportNavigateUp(): Boolean =
    navControllerLiveData?.value?.navigateUp() ?: false

  override fun onNewIntent(intent: Intent?) {
    handleIntent(intent)
    super.onNewIntent(intent)
  }

  /**
   * Acts only when the widget id extra is present and valid and the new-UI switch is on; opening
   * still tracks WIDGET_OPENED even when nothing else happens.
   */
  private fun handleIntent(intent: Intent?) {
    if (intent?.hasExtra("app_widget_id_key") == true) {
      analyticsTracker.track(AnalyticsEvent.WIDGET_OPENED)
      val appWidgetId =
        intent.getIntExtra("app_widget_id_key", AppWidgetManager.INVALID_APPWIDGET_ID)
      val newUISwitch = sharedPrefs.getBoolean(getString(R.string.key_new_ui_switch), false)

      if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID && newUISwitch) {
        // launchWhenCreated holds the call until the lifecycle reaches CREATED, which matters when
        // this runs from onCreate.
        lifecycleScope.launchWhenCreated {
          openWidgetFavorite(this@MainActivity, appWidgetId)
        }
      }
    }
  }

  private fun setMapsTab() {
    binding.mActive.selectedItemId = R.id.maps_screen
  }

  private fun setHomeTab() {
    binding.mActive.selectedItemId = R.id.home_screen
  }

  // Skips the current value and reacts to later home updates, at most once per 300 ms
  private fun observeHomeUpdates() {
    // Invalid locations are filtered before the skip, so the skipped value is the first valid one;
    // valid updates at 0, 100 and 250 ms then yield one setHomeTab near 550 ms.
    homeStore.locationChanges
      .filter(ValidLocationFilter)
      .skip(1)
      .debounce(300, TimeUnit.MILLISECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ setHomeTab() }, ErrorLogger)
      .addTo(disposables)
  }

  override fun onPause() {
    // Hides the soft keyboard for whichever view has focus, so it is not left open over the next
    // screen.
    currentFocus?.let { view ->
      val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
    super.onPause()
  }

  companion object {
    /**
     * Both builders use CLEAR_TOP so an existing MainActivity is reused; onCreate reads
     * showCurrentLocation and favoriteId from these extras.
     */
    fun createIntent(context: Context) =
      Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(
        "showCurrentLocation",
        true
      )

    fun createFavoriteIntent(context: Context, favoriteId: String) =
      Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .putExtra("favoriteId", favoriteId)
  }

  /**
   * Clears and re-inflates the bar's menu for the chosen mode and records uses_new_ui. With
   * triggerAmplitude true it also selects an item: for example, isNewUi true loads
   * menu_bottom_new_ui and selects more_screen, while false loads menu_bottom_bar and selects
   * settings_screen.
   */
  private fun applyNavigationMode(
    isNewUi: Boolean,
    triggerAmplitude: Boolean
  ) {
    analyticsTracker.setUserProperty("uses_new_ui", isNewUi)
    val menuRes = if (isNewUi) R.menu.menu_bottom_new_ui else R.menu.menu_bottom_bar
    binding.mActive.apply {
      // Clearing first keeps items from both menus from piling up when this runs again on
      // map-ready emissions.
      menu.clear()
      inflateMenu(menuRes)
      if (triggerAmplitude) {
        selectedItemId = if (isNewUi) R.id.more_screen else R.id.settings_screen
      }
    }
  }
}
