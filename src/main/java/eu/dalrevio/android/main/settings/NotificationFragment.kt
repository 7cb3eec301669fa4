/*
 * A notification settings screen. U inflates the preferences XML, gives each of the four switches
 * its stored value, and then subscribes to NotificationPreferences change streams. Those streams
 * forward changes to notification channels, favorites, the notification helper and the pollution
 * topic subscriber. The lateinit fields must be set before U runs, and notificationChannels is
 * created in onAttach for that reason. All subscriptions sit in one container until onDestroy
 * disposes it, so they outlive view recreation.
 */
package eu.dalrevio.android.main.settings

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.preference.SwitchPreferenceCompat

import actionbar.setupActionBar

import analytics.AnalyticsTracker

import channels.NotificationChannels

import com.huawei.secure.android.common.encrypt.utils.b_2

import eu.dalrevio.android.R

import favorites.FavoriteFacade

import io.reactivex.disposables.CompositeDisposable

import notifications.NotificationHelper

import preferences.NotificationPreferences

import settings.BasePreferenceFragment

import topics.PollutionChangeTopicSubscriber

class NotificationFragment : BasePreferenceFragment() {

    private companion object {
        const val NO_FLAGS = 0
    }

    lateinit var analyticsTracker: AnalyticsTracker
    lateinit var favoriteFacade: FavoriteFacade
    private lateinit var notificationChannels: NotificationChannels
    lateinit var notificationPreferences: NotificationPreferences
    lateinit var pollutionChangeTopicSubscriber: PollutionChangeTopicSubscriber
    /**
     * Lazy, so requireContext is only called after the fragment is attached.
     */
    private val notificationHelper by lazy { NotificationHelper(requireContext()) }
    private val disposables = CompositeDisposable()

    /**
     * These lookups are lazy and resolve after T has loaded the XML; a key missing from it gives
     * null, hence the safe calls below.
     */
    private val soundsPreference by lazy {
        findPreference<SwitchPreferenceCompat>(getString(R.string.key_settings_notifications_sounds))
    }

    private val notifyWhenSafePreference by lazy {
        findPreference<SwitchPreferenceCompat>(getString(R.string.key_settings_notifications_notify_when_safe))
    }

    private val notifyWhenUnsafePreference by lazy {
        findPreference<SwitchPreferenceCompat>(getString(R.string.key_settings_notifications_notify_when_unsafe))
    }

    private val nearbyPreference by lazy {
        findPreference<SwitchPreferenceCompat>(getString(R.string.key_settings_notifications_nearby))
    }

    override fun U(savedInstanceState: Bundle?, rootKey: String?) {
        T(R.xml.settings_notifications)
        // The switches get their stored values before any change subscription starts.
        soundsPreference?.O(notificationPreferences.soundsEnabled())
        notifyWhenSafePreference?.O(notificationPreferences.notifyWhenSafeEnabled())
        notifyWhenUnsafePreference?.O(notificationPreferences.notifyWhenUnsafeEnabled())
        nearbyPreference?.O(notificationPreferences.nearbyEnabled())
        // skip(1) drops the first emission of the sounds stream, so subscribing alone does not
        // push a value into the channels; only later emissions do.
        b_2.q(
            notificationPreferences.soundsChanges()
                .skip(1)
                .subscribe { enabled -> notificationChannels.setSoundEnabled(enabled) },
            disposables
        )
        b_2.q(
            notificationPreferences.nearbyChanges()
                .skip(1)
                .subscribe { enabled -> favoriteFacade.setNearbyNotificationsEnabled(enabled) },
            disposables
        )
        // This stream has no skip, so its first value is also forwarded to the notification
        // helper.
        b_2.q(
            notificationPreferences.pollutionLevelThresholdChanges()
                .subscribe { threshold -> notificationHelper.setPollutionThreshold(threshold) },
            disposables
        )
        // flatMapMaybe lets topic updates overlap when the switch is toggled quickly. Their
        // results are discarded, and a failed update completes empty so later toggles still apply.
        b_2.q(
            notificationPreferences.notifyWhenSafeChanges()
                .skip(1)
                .flatMapMaybe { enabled -> pollutionChangeTopicSubscriber.updateSafeTopic(enabled).toMaybe().onErrorComplete() }
                .subscribe(),
            disposables
        )
        // Same pattern as the safe topic: the first emission is skipped, updates may overlap, and
        // errors end as empty completions.
        b_2.q(
            notificationPreferences.notifyWhenUnsafeChanges()
                .skip(1)
                .flatMapMaybe { enabled -> pollutionChangeTopicSubscriber.updateUnsafeTopic(enabled).toMaybe().onErrorComplete() }
                .subscribe(),
            disposables
        )
    }

    override fun onAttach(context: Context) {
        // Created before super.onAttach, so it is set before later callbacks such as U use it.
        notificationChannels = NotificationChannels(context)
        super.onAttach(context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // dispose makes the container unusable, which is acceptable here since the fragment is
        // finished.
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the title is restored after returning from another screen.
        setupActionBar(R.string.settings_notifications_title, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.settings_background))
    }
}
