/*
 * Shows a tester screen of buttons that change stored user preferences or throw an exception on
 * purpose. TesterScreen gets UserPreferences from Koin and lays the buttons out in a scrollable,
 * centred column under a top bar whose back icon calls navigateBackClicked. Each TesterButton runs
 * its suspend action in a coroutine, so the preference setters can suspend without blocking the
 * click handler.
 */
package org.dalrevio.airlykmm.android.settings.testercenter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.dalrevio.domain.contracts.UserPreferences
import org.koin.androidx.compose.get

@Composable
private fun TesterButton(text: String, action: suspend () -> Unit) {
    // The scope is tied to this composable, so an action still running is cancelled once the
    // button leaves composition.
    val scope = rememberCoroutineScope()
    Button(
        onClick = { scope.launch { action() } },
        modifier = Modifier.fillMaxWidth(0.85f),
        colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary)
    ) {
        Text(text, textAlign = TextAlign.Center)
    }
}

@Composable
fun TesterScreen(navigateBackClicked: () -> Unit) {
    // The preferences instance is looked up from Koin when the screen composes, not passed in by
    // the caller.
    val userPrefs = get<UserPreferences>()

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsTesterScreenKt.lambda1,
                navigationIcon = {
                    IconButton(onClick = { navigateBackClicked() }, content = ComposableSingletonsTesterScreenKt.lambda2)
                }
            )
        }
    ) {
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .padding(it)
                .fillMaxSize()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TesterButton("See onboarding again") {
                userPrefs.changeShowOnboarding(true)
            }

            TesterButton("See onboarding index picker") {
                userPrefs.changeShowIndexPicker(true)
            }

            TesterButton("Reset main card no settings averse") {
                userPrefs.setUserSeenNoSettingsAverse(false)
            }

            TesterButton("Crash the app") {
                // The exception is thrown inside the coroutine that TesterButton launches, so
                // nothing on this screen catches it.
                throw Exception("Tester crash button!!!")
            }
        }
    }
}
