/*
 * Widget configuration activity that shows a location disclosure, requests location permission and
 * hands the widget id back to the host. onCreate reads the widget id from the launching intent and
 * finishes at once if there is none. onStart finishes with RESULT_OK when the needed permission is
 * already held. Button taps and the permission callback share one launcher, which chains a
 * background request after a foreground grant. appWidgetId is the only mutable state, and
 * returnToWidget relies on onCreate having set it.
 */
package org.dalrevio.newui.feature.widget

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.core.content.ContextCompat
import org.dalrevio.airlykmm.android.commonui.LocalTheme
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.airlykmm.android.widget.currentlocation.LocationDisclosureScreen
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.ContentTheme
import org.koin.android.ext.android.inject

class CurrentLocationConfigurationActivity : ComponentActivity() {

    /**
     * Registered as a field initialiser so it exists before the activity starts. Once foreground
     * access is granted on Android 10+, background access is asked for next; otherwise the widget
     * gets its result either way.
     */
    private val locationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                locationPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                returnToWidget()
            }
        }

    /**
     * Injected lazily by Koin, so it is first resolved inside the composition that reads the
     * theme.
     */
    private val preferenceStore: UserPreferences by inject()

    /**
     * If the intent lacks the extra, getInt returns this same invalid default, so one check in
     * onCreate covers both a missing and an invalid id.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme follows the stored content theme preference and starts as SYSTEM until the
        // flow emits its first value.
        setContent {
            CompositionLocalProvider(
                LocalTheme provides
                        preferenceStore.contentTheme.collectAsState(ContentTheme.SYSTEM).value
            ) {
                DalrevioTheme(LocalTheme.current) {
                    LocationDisclosureScreen(
                        onButtonClicked = {
                            val permission: String
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10+
                                // From Android 10 background location is a separate permission; older
                                // versions cover it with fine location. Foreground access comes first.
                                permission = if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                } else {
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                }
                                // First tap on Android 10+ asks for fine location, and the
                                // launcher callback then asks for background. If fine location is
                                // already held, the tap goes straight to background.
                                locationPermissionLauncher.launch(permission)
                            } else {
                                permission = Manifest.permission.ACCESS_FINE_LOCATION
                                // Before Android 10, fine location also covers background use, so
                                // one request is enough.
                                locationPermissionLauncher.launch(permission)
                            }
                        }
                    )
                }
            }
        }

        intent?.extras?.also {
            appWidgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId
            )
        }

        // Calling finish() inside onCreate skips onStart, and because no result is set the host
        // gets RESULT_CANCELED.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return finish()
        }
    }

    /**
     * Runs each time the activity comes to the foreground, so a permission granted elsewhere, such
     * as in system settings, ends the screen without a tap.
     */
    override fun onStart() {
        super.onStart()

        val permission: String

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10+
            permission = Manifest.permission.ACCESS_BACKGROUND_LOCATION
            // On Android 10+ only the background permission counts here. With foreground access
            // alone, the disclosure stays on screen.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                returnToWidget()
            }
        } else {
            permission = Manifest.permission.ACCESS_FINE_LOCATION

            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                returnToWidget()
            }
        }
    }

    /**
     * Also reached from the permission callback when a request is denied, so the host receives
     * RESULT_OK in that case too.
     */
    private fun returnToWidget() {
        val resultValue = Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }

        // The result intent carries the same widget id. The AppWidget configuration contract reads
        // RESULT_OK with that id as confirmation.
        setResult(Activity.RESULT_OK, resultValue)

        finish()
    }

    private companion object {
        const val DEFAULT_APP_WIDGET_ID = AppWidgetManager.INVALID_APPWIDGET_ID
    }

}
