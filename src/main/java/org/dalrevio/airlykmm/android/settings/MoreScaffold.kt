/*
 * Builds the settings screen in Compose. SettingsScreenContent holds three visibility flags, one
 * each for the temperature, index and theme pickers, and passes lambdas that set them down to
 * SettingsList, which draws the rows. Each row does one of three things on click: it sends a
 * SettingsViewModel.Action through performAction, raises one of those flags, or starts an outside
 * activity through openBrowser or openPlayStore. Choosing a value in a dialog sends a Pick action.
 * The subtitles are read from state and the theme composition local, so they change only when the
 * caller recomposes with new values.
 */
package org.dalrevio.airlykmm.android.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.LocalTheme
import org.dalrevio.airlykmm.android.commonui.view.SingleLineSettingItem
import org.dalrevio.airlykmm.viewmodel.SettingsViewModel
import org.dalrevio.domain.model.ContentTheme

@Composable
fun SettingsList(
    modifier: Modifier,
    state: SettingsViewModel.State,
    performAction: (SettingsViewModel.Action) -> Unit,
    showTemperaturePopup: () -> Unit,
    showIndexPopup: () -> Unit,
    showAppThemePopup: () -> Unit
) {
    // Context and the three URLs are read here in composable scope because stringResource is
    // itself composable and cannot be called inside the onClick lambdas, which capture these
    // values instead.
    val context = LocalContext.current
    // The theme row's subtitle follows whatever theme the surrounding composition provides through
    // LocalTheme, not state.theme, which is what the theme dialog gets as its current value.
    val theme = LocalTheme.current
    val scrollState = rememberScrollState()
    val termsUrl = stringResource(R.string.terms_of_service_link)
    val privacyPolicyUrl = stringResource(R.string.privacy_policy_link)
    val darkSkyUrl = stringResource(R.string.dark_sky_url)
    // The remembered scroll state keeps the scroll position across recompositions, and the
    // caller's modifier carries the Scaffold padding.
    Column(modifier.fillMaxWidth().verticalScroll(scrollState)) {
        SingleLineSettingItem(
            painter = painterResource(R.drawable.ic_dalrevio_blue),
            title = stringResource(R.string.settings_about_us_title),
            onClick = {
                performAction(SettingsViewModel.Action.OpenAboutDalrevio)
            }
        )
        SingleLineSettingItem(
            title = stringResource(R.string.settings_notifications_title),
            onClick = {
                performAction(SettingsViewModel.Action.OpenNotificationScreen)
            }
        )

        // getContentThemeName resolves the label through context.getString, a plain call, so it
        // runs during composition without a composable resource lookup.
        val themeName = getContentThemeName(context, theme)
        SingleLineSettingItem(
            painter = rememberVectorPainter(image = Icons.Filled.DarkMode),
            title = stringResource(R.string.settings_theme_title),
            subtitle = themeName,
            onClick = {
                showAppThemePopup()
            }
        )

        SingleLineSettingItem(
            title = stringResource(R.string.temperature_unit_title),
            subtitle = provideUnitName(state.temperatureUnit),
            onClick = {
                showTemperaturePopup()
            }
        )

        // The index subtitle is the index's simpleName as it stands, with no string resource
        // lookup, unlike the theme and temperature subtitles.
        val airQualityIndex = state.index
        SingleLineSettingItem(
            title = stringResource(R.string.settings_air_quality_index_title),
            subtitle = airQualityIndex.simpleName,
            onClick = {
                showIndexPopup()
            }
        )

        // Rating goes straight to an outside store intent from the click handler, with no
        // view-model action involved.
        SingleLineSettingItem(
            painter = rememberVectorPainter(image = Icons.Filled.RateReview),
            title = stringResource(R.string.settings_rate_title),
            onClick = {
                openPlayStore(context)
            }
        )

        SingleLineSettingItem(
            painter = rememberVectorPainter(image = Icons.Filled.PrivacyTip),
            title = stringResource(R.string.privacy_policy_title),
            onClick = {
                openBrowser(context, privacyPolicyUrl)
            }
        )

        SingleLineSettingItem(
            painter = rememberVectorPainter(image = Icons.Filled.Article),
            title = stringResource(id = R.string.settings_terms_of_service_title),
            onClick = {
                openBrowser(context, termsUrl)
            }
        )

        SingleLineSettingItem(
            title = stringResource(id = R.string.settings_attributions_title),
            onClick = {
                performAction(SettingsViewModel.Action.OpenLicensesScreen)
            }
        )

        SingleLineSettingItem(
            painter = painterResource(R.drawable.ic_darksky),
            title = stringResource(id = R.string.settings_darksky_title),
            subtitle = stringResource(id = R.string.settings_darksky_summary),
            onClick = {
                openBrowser(context, darkSkyUrl)
            }
        )

        SingleLineSettingItem(
            title = stringResource(id = R.string.settings_tester_center_title),
            onClick = {
                performAction(SettingsViewModel.Action.OpenTesterScreen)
            }
        )
    }
}

@Composable
fun SettingsScreenContent(
    state: SettingsViewModel.State,
    performAction: (SettingsViewModel.Action) -> Unit
) {
    // remember keeps these flags across recompositions but not across configuration changes, so an
    // open dialog closes when, for example, the screen rotates.
    var temperaturePopupVisible by remember {
        mutableStateOf(false)
    }
    var indexPopupVisible by remember {
        mutableStateOf(false)
    }
    var appThemePopupVisible by remember {
        mutableStateOf(false)
    }

    // The padding the Scaffold supplies goes to SettingsList so the rows start below the top bar
    // instead of under it.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = ComposableSingletonsMoreScaffold.settingsTopBar,
        backgroundColor = MaterialTheme.colors.background
    ) { padding ->
        SettingsList(
            modifier = Modifier.padding(padding),
            state = state,
            performAction = performAction,
            showTemperaturePopup = {
                temperaturePopupVisible = true
            },
            showIndexPopup = {
                indexPopupVisible = true
            },
            showAppThemePopup = {
                appThemePopupVisible = true
            }
        )

        // Each dialog is always composed and its show flag decides visibility. onClickHandle only
        // forwards the pick and never clears the flag, so the dialog disappears only when it calls
        // onDismiss.
        TemperatureRadioGroupDialog(
            show = temperaturePopupVisible,
            currentUnit = state.temperatureUnit,
            onDismiss = {
                temperaturePopupVisible = false
            },
            onClickHandle = {
                performAction(SettingsViewModel.Action.PickTemperatureUnit(it))
            }
        )
        IndexTypeRadioGroupDialog(
            show = indexPopupVisible,
            currentIndex = state.index,
            onDismiss = {
                indexPopupVisible = false
            },
            onClickHandle = {
                performAction(SettingsViewModel.Action.PickIndexType(it))
            }
        )
        AppThemeRadioGroupDialog(
            show = appThemePopupVisible,
            currentTheme = state.theme,
            onDismiss = {
                appThemePopupVisible = false
            },
            onClickHandle = {
                performAction(SettingsViewModel.Action.PickAppTheme(it))
            }
        )
    }
}


/**
 * The when has no else branch, so it must cover every ContentTheme constant, and adding a new one
 * stops this from compiling until a label is added. For example, DARK resolves to the
 * theme_parameter_dark string.
 */
private fun getContentThemeName(context: Context, theme: ContentTheme) = when (theme) {
    ContentTheme.SYSTEM -> context.getString(R.string.theme_parameter_system)
    ContentTheme.LIGHT -> context.getString(R.string.theme_parameter_light)
    ContentTheme.DARK -> context.getString(R.string.theme_parameter_dark)
}

/**
 * ACTION_VIEW with the parsed Uri lets the system choose which installed app handles the link,
 * typically a browser for web URLs.
 */
fun openBrowser(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun openPlayStore(context: Context) {
    fun startActivityToRateApp(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$url${context.packageName}")))
    }
    // Falls back to the web store page when no market app can handle the link.
    try {
        // The market scheme is tried first, and only an ActivityNotFoundException from it triggers
        // the web-page attempt below.
        startActivityToRateApp("market://details?id=")
    } catch (exception: ActivityNotFoundException) {
        startActivityToRateApp("http://play.google.com/store/apps/details?id=")
    }
}
