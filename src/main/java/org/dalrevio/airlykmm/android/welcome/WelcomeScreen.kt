/*
 * Renders the app's welcome flow. WelcomeScreen passes the view model to Screen, which supplies
 * the current State and a performAction callback to WelcomeScreenContent, and turns the
 * CloseOnboarding event into navigation. WelcomeScreenContent picks one screen from the state
 * flags in a fixed order: the loading splash, then onboarding, then the index picker. If no flag
 * is set, nothing is drawn. User choices go back only as Actions, so the view model owns every
 * state change, while IndexPromoScreen keeps no state and reports through its two callbacks.
 */
package org.dalrevio.airlykmm.android.welcome

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.dalrevio.airlykmm.android.MainScreen
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.Screen
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.airlykmm.android.commonui.theme.Gray200
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue500
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.viewmodel.WelcomeViewModel
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.ContentTheme

/**
 * Both the close icon and the bottom button call onConfirm, so dismissing and confirming take the
 * same path. The chosen index is reported only through onIndexChange as the dropdown changes, and
 * confirming carries no index of its own.
 */
@Composable
fun IndexPromoScreen(
    onIndexChange: (AirQualityIndex) -> Unit,
    onConfirm: () -> Unit
) {
    // SpaceBetween pins the header to the top and the button to the bottom, and centres the promo
    // block in the height left between them.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = CenterHorizontally
    ) {
        // A full-width Box lets the logo stay centred on the screen while the close button sits at
        // the end edge without pushing it aside.
        Box(Modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(id = R.drawable.ic_dalrevio_logo_blue),
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(80.dp),
                contentDescription = "Dalrevio logo with text"
            )
            // The close button calls onConfirm, the same callback as the main button, so closing
            // also counts as confirming.
            IconButton(
                onClick = { onConfirm() },
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 6.dp)
            ) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }
        }
        Column(horizontalAlignment = CenterHorizontally) {
            Image(
                painter = painterResource(id = R.drawable.index_promo_image),
                modifier = Modifier.padding(horizontal = 50.dp),
                contentDescription = "index promo image"
            )
            Spacer(Modifier.height(20.dp))
            // The headline colour is chosen from isAppInDarkTheme rather than taken from the
            // theme's colour set: Gray200 in dark mode, SkyBlue500 otherwise.
            Text(
                text = stringResource(id = R.string.index_promo_main),
                modifier = Modifier.padding(horizontal = 90.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h5.copy(
                    color = if (isAppInDarkTheme()) Gray200 else SkyBlue500,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(Modifier.height(13.dp))
            Text(
                text = stringResource(id = R.string.index_promo_subtitle),
                modifier = Modifier.padding(horizontal = 55.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onBackground)
            )
            Spacer(Modifier.height(22.dp))
            // Each selection made in the dropdown is forwarded unchanged to onIndexChange.
            DalrevioIndexDropdownMenu(onIndexChange = onIndexChange)
        }
        // The button takes 85% of the column width, which leaves a margin on both sides.
        Button(
            onClick = { onConfirm() },
            modifier = Modifier.fillMaxWidth(0.85f),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary),
            content = ComposableSingletonsWelcomeScreenKt.lambda_2
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewIndexPromoScreen() {
    // The preview uses the light theme and no-op callbacks, so it renders without a view model or
    // navigation.
    DalrevioTheme(ContentTheme.LIGHT) {
        IndexPromoScreen(onIndexChange = {}, onConfirm = {})
    }
}

@Composable
private fun SplashAnimationScreen() {
    // fillMaxSize makes the logo centre on the whole screen and anchors the slogan 80 dp above the
    // screen's bottom edge.
    Box(Modifier.fillMaxSize()) {
        // Pulses the logo between 70% and 100% of its size
        val scale by rememberInfiniteTransition().animateFloat(
            initialValue = 0.7f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1200, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            )
        )
        // Scale is applied after size, so layout keeps the 108 dp slot while the drawing shrinks.
        // At 0.7 the logo draws at about 75.6 dp. With Reverse mode, one full grow-and-shrink
        // cycle takes 2400 ms.
        Image(
            painter = painterResource(id = R.drawable.ic_dalrevio_blue),
            contentDescription = "Dalrevio logo",
            modifier = Modifier
                .size(108.dp)
                .scale(scale)
                .align(Alignment.Center)
        )
        Text(
            text = "#RepairTheAir",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 80.dp),
            style = MaterialTheme.typography.h5.copy(color = SkyBlue500)
        )
    }

}

@Composable
fun WelcomeScreen(
    viewModel: WelcomeViewModel,
    navController: NavController
) {
    // Screen collects the view model's state and events with the lifecycle of the composition
    Screen(viewModel, { event ->
        if (event == WelcomeViewModel.Event.CloseOnboarding) {
            // Popping Welcome inclusively removes the welcome destination from the back stack, so
            // Back from the dashboard does not return here. Other events are ignored by this
            // handler.
            navController.navigate(MainScreen.Dashboard.mainRoute) {
                popUpTo(Screen.Welcome.route) { inclusive = true }
            }
        }
    }) { state, performAction ->
        WelcomeScreenContent(state = state, performAction = performAction)
    }
}

/**
 * The order of the flags decides the screen: loading wins over showOnboarding, which wins over
 * showIndexPicker. For example, loading=true with showOnboarding=true still shows the splash.
 */
@Composable
private fun WelcomeScreenContent(
    state: WelcomeViewModel.State,
    performAction: (WelcomeViewModel.Action) -> Unit,
) {
    if (state.loading) {
        SplashAnimationScreen()
    } else if (state.showOnboarding) {
        OnBoardingScreen(
            finishOnBoarding = {
                it?.let {
                    // A non-null result from onboarding becomes FinishOnboarding with that value,
                    // and null becomes SkipOnboarding. An index picked during onboarding is sent
                    // straight away as PickIndex.
                    performAction(WelcomeViewModel.Action.FinishOnboarding(it))
                } ?: performAction(WelcomeViewModel.Action.SkipOnboarding)
            },
            onIndexPicked = {
                performAction(WelcomeViewModel.Action.PickIndex(it))
            },
        )
    } else if (state.showIndexPicker) {
        // Confirming only sends CloseWelcomeScreen, and this composable never navigates itself.
        // Leaving the screen happens only when the CloseOnboarding event reaches the handler in
        // WelcomeScreen.
        IndexPromoScreen(
            onIndexChange = { indexType -> performAction(WelcomeViewModel.Action.PickIndex(indexType)) },
            onConfirm = { performAction(WelcomeViewModel.Action.CloseWelcomeScreen) },
        )
    }
}
