/*
 * Shows an about screen inside a scaffold whose top bar back button calls the caller's
 * navigateBackClicked. Below the bar is a vertically scrolling column holding a logo that matches
 * the theme, a tappable email address, a tappable web link, and a heading with goal text. A tap on
 * the email goes to createMail, which reads the same email string resource again through the
 * Context and wraps it in a mailto URI. A tap on the link passes the displayed link text itself to
 * openBrowser as the URI. Both helpers start activities with the Context taken from LocalContext
 * during composition.
 */
package org.dalrevio.airlykmm.android.settings.aboutus

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme

@Composable
fun AboutUsScreen(navigateBackClicked: () -> Unit) {
    // The Context is captured here, during composition, because the click lambdas below are not
    // composable and cannot read LocalContext themselves.
    val context = LocalContext.current
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(text = stringResource(R.string.settings_about_us_title)) },
            navigationIcon = {
                IconButton(onClick = remember(navigateBackClicked) { { navigateBackClicked() } }) {
                    Icon(Icons.Filled.ArrowBack, "Navigation back icon")
                }
            }
        )
    }) { paddingValues ->
        val scrollableState = rememberScrollState()
        // The scaffold's paddingValues are applied first so the scrolling content starts below the
        // top bar instead of underneath it.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .verticalScroll(scrollableState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A dark theme gets the white logo and a light theme gets the blue one, so the logo
            // keeps contrast with the background.
            val logo = if (isAppInDarkTheme()) {
                painterResource(R.drawable.ic_dalrevio_logo_white)
            } else {
                painterResource(R.drawable.ic_dalrevio_logo_blue)
            }
            // fillMaxWidth(0.5f) gives the logo half of the column's width, and ContentScale.Fit
            // scales it to fit inside that area without cropping.
            Image(
                painter = logo,
                contentDescription = "Brightsky logo",
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .padding(vertical = 24.dp),
                contentScale = ContentScale.Fit,
            )
            val emailText = stringResource(R.string.settings_about_us_email)
            // The whole address is one underlined span in the primary colour. onClick ignores the
            // character offset it receives, so a tap anywhere on the text opens mail.
            ClickableText(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = MaterialTheme.colors.primary,
                            fontWeight = FontWeight.Normal,
                            textDecoration = TextDecoration.Underline
                        )
                    ) {
                        append(emailText)
                    }
                },
                modifier = Modifier.padding(12.dp),
                onClick = {
                    createMail(context)
                }
            )
            // The same string is both shown and parsed as the URI in openBrowser, so the resource
            // must hold a full address with its scheme for ACTION_VIEW to resolve it.
            val webLinkText = stringResource(R.string.settings_about_us_web_link)
            ClickableText(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = MaterialTheme.colors.primary,
                            fontWeight = FontWeight.Normal,
                            textDecoration = TextDecoration.Underline
                        )
                    ) {
                        append(webLinkText)
                    }
                },
                modifier = Modifier.padding(12.dp),
                onClick = {
                    openBrowser(context, webLinkText)
                }
            )
            // align(Alignment.Start) overrides the column's centred horizontal alignment, so only
            // this heading sits at the start edge.
            Text(
                text = stringResource(R.string.settings_about_us_our_goal_title),
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(12.dp),
                style = MaterialTheme.typography.h6
            )
            Text(
                text = stringResource(R.string.settings_about_us_our_goal_text),
                modifier = Modifier.padding(12.dp),
                style = MaterialTheme.typography.body1
            )
        }
    }
}

private fun createMail(context: Context) {
    // The address comes from the same resource the screen displays, so the text shown and the mail
    // target cannot drift apart.
    val uri: Uri = Uri.parse("mailto:${context.getString(R.string.settings_about_us_email)}")
    try {
        // ACTION_SENDTO with a mailto URI asks the system for an app that sends to that address.
        context.startActivity(Intent(Intent.ACTION_SENDTO, uri))
    } catch (e: Exception) {
        // If no app handles ACTION_SENDTO, startActivity throws and a plain ACTION_SEND with the
        // same mailto URI is tried. An exception from this second call is caught, so the tap
        // then does nothing.
        try {
            context.startActivity(Intent(Intent.ACTION_SEND, uri))
        } catch (ignored: Exception) {
        }
    }
}

private fun openBrowser(context: Context, webString: String) {
    // The web string is parsed as given and the system picks an app that can view that URI.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webString)))
}
