/*
 * Builds the app's settings screen from the settings XML resource and wires each entry to its
 * behaviour. onCreatePreferences drops entries that do not apply, gives click handlers to the
 * rest, and mirrors switch and list values into the injected SharedPreferences. onResume reads
 * those stored values back into the widgets, so edits made elsewhere show up when the screen
 * returns. Theme and language subscriptions live in disposables until onDestroy.
 * setNotificationsEnabled is public so a caller can show or hide the notifications entry and
 * persist that choice.
 */
package eu.dalrevio.android.main.settings

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import data.AppRepository
import eu.dalrevio.android.R
import extensions.openAppPage
import extensions.openSendEmail
import extensions.setToolbarTitle
import favourites.FavouriteFacade
import features.FeatureProvider
import intents.getSettingsIntent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject
import settings.BasePreferenceFragment
import settings.FeatureFlags
import settings.SettingsPreferences
import storage.PreferenceStore

class SettingsFragment : BasePreferenceFragment() {

    @Inject
    lateinit var preferenceStore: PreferenceStore

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var settingsPreferences: SettingsPreferences

    @Inject
    lateinit var appRepository: AppRepository

    @Inject
    lateinit var favouriteFacade: FavouriteFacade

    @Inject
    lateinit var sharedPrefs: SharedPreferences

    /**
     * Collects the theme and language click subscriptions made in onCreatePreferences. It is
     * disposed once, in onDestroy.
     */
    val disposables = CompositeDisposable()

    /**
     * Read once when the fragment is constructed. It decides only whether the marketing banner
     * entry survives onCreatePreferences.
     */
    val bannerFeature: FeatureFlags = FeatureProvider.get(FeatureFlags::class.java)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings)

        // Below API 29 (Q) the theme entry stays, and each click recreates the activity so the new
        // theme takes effect. On Q and above the entry is removed, so no theme subscription is
        // made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            settingsPreferences.themeSettingsClickObservable
                .subscribe { activity?.recreate() }
                .addTo(disposables)
        } else {
            preferenceScreen.removePreference(findPreference(getString(R.string.key_settings_theme)))
        }
        // Recreates the activity after a language change so the screen is rebuilt with the new
        // language's resources.
        settingsPreferences.languageSettingsClickObservable
            .subscribe { activity?.recreate() }
            .addTo(disposables)

        // With the banner flag off, the entry is removed from the screen before any handlers are
        // wired.
        if (!bannerFeature.isEnabled) {
            preferenceScreen.removePreference(
                preferenceScreen.findPreference(getString(R.string.key_marketing_banner))
            )
        }

        findPreferenceAndApplyOnClick("aboutUs") {
            findNavController().navigate(R.id.aboutUsFragment, null)
            analyticsTracker.track(AnalyticsEvent.ABOUT_US)
        }
        findPreferenceAndApplyOnClick("notifications") {
            findNavController().navigate(R.id.notificationFragment, null)
            analyticsTracker.track(AnalyticsEvent.NOTIFICATIONS)
        }
        // Opens the link in a Custom Tab using the preference's own context. The terms and privacy
        // entries record the same TERMS_AND_PRIVACY event.
        findPreferenceAndApplyOnClick("termsOfService") { preference ->
                CustomTabsIntent.Builder()
                    .build()
                    .launchUrl(preference.context, Uri.parse(getString(R.string.terms_of_service_link)))
                analyticsTracker.track(AnalyticsEvent.TERMS_AND_PRIVACY)
        }
        findPreferenceAndApplyOnClick("privacyPolicy") { preference ->
            CustomTabsIntent.Builder()
                .build()
                .launchUrl(preference.context, Uri.parse(getString(R.string.privacy_policy_link)))
            analyticsTracker.track(AnalyticsEvent.TERMS_AND_PRIVACY)
        }
        // If the fragment has no activity, nothing opens and no event is tracked. The same applies
        // to rateApp and clearData.
        findPreferenceAndApplyOnClick("suggest") {
            activity?.let {
                it.openSendEmail()
                analyticsTracker.track(AnalyticsEvent.SUGGEST)
            }
        }
        findPreferenceAndApplyOnClick("rateApp") {
            activity?.let {
                it.openAppPage()
                analyticsTracker.track(AnalyticsEvent.RATE_APP)
            }
        }
        findPreferenceAndApplyOnClick("attributions") {
            startActivity(Intent(requireContext(), OssLicensesMenuActivity::class.java))
            analyticsTracker.track(AnalyticsEvent.ATTRIBUTIONS)
        }
        // This entry only records an analytics event; no screen or link is opened here.
        findPreferenceAndApplyOnClick("darkSky") {
            analyticsTracker.track(AnalyticsEvent.DARK_SKY)
        }
        findPreferenceAndApplyOnClick("clearData") {
            activity?.let {
                ContextCompat.startActivity(it, it.getSettingsIntent(), null)
                analyticsTracker.track(AnalyticsEvent.CLEAR_DATA)
            }
        }

        // Writes the chosen unit under the same key that onResume reads. The `as? String` stores
        // null for a non-string value. Returning true lets the ListPreference accept and show the
        // new value.
        val temperatureUnitList = findPreference<Preference>(getString(R.string.key_temperature_unit)) as? ListPreference
        temperatureUnitList?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            sharedPrefs.edit().putString(getString(R.string.key_temperature_unit), newValue as? String).apply()
            true
        }
        // Registered only when the key resolves to a switch. On each click, the handler copies the
        // switch's isChecked state into SharedPreferences under the consent key.
        val consentSwitch = findPreference<Preference>(getString(R.string.key_settings_marketing_consent)) as? SwitchPreferenceCompat
        if (consentSwitch != null) {
            val consentHandler = {
                sharedPrefs.edit()
                    .putBoolean(getString(R.string.key_settings_marketing_consent), consentSwitch.isChecked)
                    .apply()
            }
            consentSwitch.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                consentHandler()
                true
            }
        }
        // Same pattern as consent. onResume later reads this key back with a default of false.
        val newUiSwitch = findPreference<Preference>(getString(R.string.key_new_ui_switch)) as? SwitchPreferenceCompat
        if (newUiSwitch != null) {
            val newUiHandler = {
                sharedPrefs.edit()
                    .putBoolean(getString(R.string.key_new_ui_switch), newUiSwitch.isChecked)
                    .apply()
            }
            newUiSwitch.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                newUiHandler()
                true
            }
        }
    }

    /**
     * Changes isVisible only when it differs from state. It then stores state under the
     * nearby-notifications key. True subscribes to isNotificationsEnabledSync and false to
     * setNotificationsDisabled; neither subscription is kept in disposables.
     */
    fun setNotificationsEnabled(state: Boolean) {
        findPreference<Preference>("notifications")?.apply {
            if (isVisible != state) {
                isVisible = state
            }
        }
        sharedPrefs.edit().putBoolean(getString(R.string.key_settings_notifications_nearby), state).apply()
        if (state) {
            favouriteFacade.isNotificationsEnabledSync().subscribe()
        } else {
            favouriteFacade.setNotificationsDisabled().subscribe()
        }
    }

    /**
     * Shared by every clickable entry in onCreatePreferences. A key missing from the screen is
     * skipped silently. The listener returns true, marking the click as handled.
     */
    fun findPreferenceAndApplyOnClick(key: String, onClick: (Preference) -> Unit) {
        val preference = findPreference<Preference>(key)
        if (preference != null) {
            val clickHandler = { onClick(preference) }
            preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                clickHandler()
                true
            }
        }
    }

    /**
     * Disposing here ends the theme and language subscriptions together with the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * Re-syncs the widgets from SharedPreferences on every resume, each with its own default. For
     * example, with no stored unit the list shows the celsius value, and the air quality list
     * falls back to CAQI.
     */
    override fun onResume() {
        super.onResume()
        val newUiEnabled = sharedPrefs.getBoolean(getString(R.string.key_new_ui_switch), false)
        val newUiSwitch = findPreference<Preference>(getString(R.string.key_new_ui_switch)) as? SwitchPreferenceCompat
        newUiSwitch?.isChecked = newUiEnabled
        val temperatureUnitList = findPreference<Preference>(getString(R.string.key_temperature_unit)) as? ListPreference
        temperatureUnitList?.value = sharedPrefs.getString(
            getString(R.string.key_temperature_unit),
            getString(R.string.temperature_key_celsius)
        )
        val airQualityIndexList = findPreference<Preference>(getString(R.string.key_air_quality_index)) as? ListPreference
        airQualityIndexList?.value = sharedPrefs.getString(
            getString(R.string.key_air_quality_index),
            getString(R.string.settings_air_quality_index_CAQI)
        )
        // Sets the toolbar title each time the screen becomes visible again.
        setToolbarTitle(R.string.settings_title, false)
    }

    /**
     * Gives the preference list the settings background colour and turns off nested scrolling on
     * its list view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.settings_background))
        listView.isNestedScrollingEnabled = false
    }

    companion object {
        const val DEFAULT_MODE = 0
    }

}
