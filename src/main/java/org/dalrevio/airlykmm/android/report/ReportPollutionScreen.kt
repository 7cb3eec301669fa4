/*
 * Renders the pollution-report flow in Compose. It is driven by a view model's State and forwards
 * user input as Action values. ReportPollutionScreen collects the view model's state and events
 * with lifecycle awareness, passes the state to ReportPollutionContent and runs each Action in a
 * coroutine. ReportPollutionContent pushes the device location into the view model and picks a
 * body: a no-location prompt while permission is missing, otherwise a screen chosen by
 * reportState. The main body shows the rating row and a source grid that map AQRate and
 * PollutionSourceType values to drawables and strings. Both finish screens send ResetRating to
 * start a new report.
 */
package org.dalrevio.airlykmm.android.report

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.LocalLocationPermissions
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue500 as skyBlue500
import org.dalrevio.airlykmm.android.maps.utils.GoogleLocationProvider
import org.dalrevio.airlykmm.viewmodel.ReportPollutionViewModel
import org.dalrevio.airlykmm.viewmodel.ReportPollutionViewModel.Action
import org.dalrevio.airlykmm.viewmodel.ReportPollutionViewModel.ReportState
import org.dalrevio.airlykmm.viewmodel.ReportPollutionViewModel.State
import org.dalrevio.domain.model.AQRate
import org.dalrevio.domain.model.PollutionSourceType

/**
 * Draws one rating choice as a 58dp emoji with a caption under it. Callers attach the click
 * handler through modifier, so the whole column, padding included, is the tap target.
 */
@Composable
fun AQEmoji(rate: AQRate, modifier: Modifier) {
    // The when has no else branch, so adding an AQRate value breaks compilation here until it gets
    // an emoji drawable.
    val res =
        when (rate) {
            AQRate.CLEAR -> R.drawable.clear_aq_emoji
            AQRate.MODERATE -> R.drawable.moderate_aq_emoji
            AQRate.POLLUTED -> R.drawable.polluted_aq_emoji
            AQRate.TERRIBLE -> R.drawable.terrible_aq_emoji
        }

    // Caption string for the same rate, kept in step with the drawable above; it is the only
    // label, since the image has no content description.
    val textRes = when (rate) {
        AQRate.CLEAR -> R.string.report_pollution_emoji_clear
        AQRate.MODERATE -> R.string.report_pollution_emoji_moderate
        AQRate.POLLUTED -> R.string.report_pollution_emoji_polluted
        AQRate.TERRIBLE -> R.string.report_pollution_emoji_terrible
    }

    // wrapContentWidth lets each emoji take only its own width, so the SpaceEvenly row in
    // RatingEmojisRow can spread the four choices evenly.
    Column(
        modifier = modifier.padding(8.dp).wrapContentWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(res),
            contentDescription = null,
            modifier = Modifier.size(58.dp),
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = stringResource(textRes),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption,
        )
    }
}

/**
 * One cell of the source grid: icon and caption in a column that is clickable as a whole and
 * reports the tap through onClick.
 */
@Composable
fun PollutionSourceItem(type: PollutionSourceType, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The drawable id is cached with remember on the item's first composition, so getIcon is
        // not run again on recomposition.
        Image(
            painter = painterResource(remember { getIcon(type) }),
            contentDescription = "Pollution source type icon",
            modifier = Modifier.size(58.dp)
        )
        Spacer(Modifier.height(8.dp))
        // The caption's string id is cached the same way as the icon, through getText.
        Text(
            text = stringResource(remember { getText(type) }),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption
        )
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Maps each source type to its grid icon; the when has no else branch, so it must list every
 * PollutionSourceType value.
 */
private fun getIcon(type: PollutionSourceType): Int {
    return when (type) {
        PollutionSourceType.HOME_HEATING -> R.drawable.ic_home_heating
        PollutionSourceType.ROAD_TRAFFIC -> R.drawable.ic_road_traffic
        PollutionSourceType.CONSTRUCTIONAL_SITE -> R.drawable.ic_constructional_site
        PollutionSourceType.INDUSTRY -> R.drawable.ic_industry
        PollutionSourceType.AGRICULTURE -> R.drawable.ic_plant_farm
        PollutionSourceType.LANDFILL -> R.drawable.ic_landfill
        PollutionSourceType.WILD_DUMP -> R.drawable.ic_wild_dump
        PollutionSourceType.OTHER -> R.drawable.ic_other
        PollutionSourceType.WILDFIRE -> R.drawable.ic_wildfire
        PollutionSourceType.FIREWORKS -> R.drawable.ic_fireworks
    }
}

/**
 * Maps each source type to its caption string and, like getIcon, must cover every enum value.
 */
private fun getText(type: PollutionSourceType): Int {
    return when (type) {
        PollutionSourceType.HOME_HEATING -> R.string.report_pollution_home_heating_name
        PollutionSourceType.ROAD_TRAFFIC -> R.string.report_pollution_road_traffic_name
        PollutionSourceType.CONSTRUCTIONAL_SITE -> R.string.report_pollution_construction_site_name
        PollutionSourceType.INDUSTRY -> R.string.report_pollution_industry_name
        PollutionSourceType.AGRICULTURE -> R.string.report_pollution_agriculture_name
        PollutionSourceType.LANDFILL -> R.string.report_pollution_landfill_name
        PollutionSourceType.WILD_DUMP -> R.string.report_pollution_wild_dump_name
        PollutionSourceType.OTHER -> R.string.report_pollution_other_name
        PollutionSourceType.WILDFIRE -> R.string.report_pollution_wildfire_name
        PollutionSourceType.FIREWORKS -> R.string.report_pollution_fireworks_name
    }
}

/**
 * The rate question with its answers. The emoji row is shown only while reportState is Rate; in
 * any other state just the question line is left.
 */
@Composable
internal fun RatingEmojisRow(
    reportState: ReportState,
    onClickEmoji: (rate: AQRate) -> Unit,
    resetRating: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The question doubles as a reset control: tapping it calls resetRating, which lets the
        // user go back to rating after picking a rate. It is bold only while rating is the current
        // step.
        Text(
            stringResource(R.string.report_pollution_question_rate),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { resetRating() }
                .padding(top = 8.dp, bottom = 12.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2.copy(
                fontWeight = if (reportState == ReportState.Rate) FontWeight.Bold else FontWeight.Medium,
            ),
        )
        // Once the state leaves Rate, the emojis and the 20dp gap below them are removed, so the
        // source section moves up.
        if (reportState == ReportState.Rate) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                AQEmoji(
                    AQRate.CLEAR,
                    Modifier.clickable { onClickEmoji(AQRate.CLEAR) },
                )
                AQEmoji(
                    AQRate.MODERATE,
                    Modifier.clickable { onClickEmoji(AQRate.MODERATE) },
                )
                AQEmoji(
                    AQRate.POLLUTED,
                    Modifier.clickable { onClickEmoji(AQRate.POLLUTED) },
                )
                AQEmoji(
                    AQRate.TERRIBLE,
                    Modifier.clickable { onClickEmoji(AQRate.TERRIBLE) },
                )
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

/**
 * Screen body that picks what to show from the permission flag and state.reportState, and turns
 * location lookups into UpdateLocation actions.
 */
@Composable
internal fun ReportPollutionContent(
    state: State,
    performAction: (Action) -> Unit,
) {
    // Read from a composition local, so the screen recomposes and switches between the prompt and
    // the report when permission changes.
    val isLocationPermissionGranted = LocalLocationPermissions.current
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Keyed on the permission flag, so the lookup runs on first composition and again each time
    // the flag flips, for example right after the user grants access. A null result is dropped and
    // the current address stays.
    LaunchedEffect(isLocationPermissionGranted) {
        val location = GoogleLocationProvider(context).requestLocation()
        if (location != null) {
            performAction(Action.UpdateLocation(location))
        }
    }

    // The top bar and the screen share the same colour, dark theme background or sky blue, so the
    // bar blends into the content.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The address takes the leftover width (weight 1f), so a long address
                        // cannot push the refresh button off the bar.
                        Text(
                            text = state.address,
                            modifier = Modifier.weight(1f),
                            color = Color.White,
                        )
                        // Manual refresh appears only with permission and runs the same lookup as
                        // the effect above. It uses the composition's coroutine scope, so leaving
                        // the screen cancels a lookup still in progress.
                        if (isLocationPermissionGranted) {
                            IconButton(
                                onClick = {
                                    coroutineScope.launch {
                                        val location = GoogleLocationProvider(context).requestLocation()
                                        if (location != null) {
                                            performAction(Action.UpdateLocation(location))
                                        }
                                    }
                                },
                            ) {
                                Icon(Icons.Default.Refresh, contentDescription = null, tint = Color.White)
                            }
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = { performAction(Action.Close) }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Color.White)
                    }
                },
                backgroundColor = if (isAppInDarkTheme()) {
                    // Same rule as the Scaffold background below: theme background in dark mode,
                    // sky blue otherwise.
                    MaterialTheme.colors.background
                } else {
                    skyBlue500
                },
            )
        },
        backgroundColor = if (isAppInDarkTheme()) {
            MaterialTheme.colors.background
        } else {
            skyBlue500
        },
    ) { scaffoldPadding ->
        Box(Modifier.fillMaxSize().padding(scaffoldPadding)) {
            // Permission is checked before reportState, so without it the prompt is shown whatever
            // state the view model is in.
            if (!isLocationPermissionGranted) {
                ReportPollutionNoLocation()
            } else {
                // Finish and AlreadyReported get full-screen messages; Rate and PollutionSource
                // share the main form. Any other state draws nothing in the box.
                when (state.reportState) {
                    // Shown when the view model reports a repeat submission; its button resets the
                    // rating to start over.
                    ReportState.AlreadyReported -> ReportPollutionSlowDown(
                        onClickFinish = {
                            performAction(Action.ResetRating)
                        },
                    )
                    // Shown after a completed report; dismissing it also sends ResetRating, which
                    // returns the flow to its first step.
                    ReportState.Finish -> ReportPollutionThankYou(
                        onClickFinish = {
                            performAction(Action.ResetRating)
                        },
                    )
                    // Both steps use the same layout, which highlights the active section from
                    // state.reportState.
                    ReportState.PollutionSource, ReportState.Rate -> ReportPollutionMain(
                        state = state,
                        performAction = performAction,
                    )
                    else -> {}
                }
            }
        }
    }
}

/**
 * The report form: a header naming the address, the rating section, then the source section. Each
 * child callback becomes an Action passed to performAction.
 */
@Composable
internal fun ReportPollutionMain(
    state: State,
    performAction: (Action) -> Unit,
) {
    Column(
        Modifier.background(if (isAppInDarkTheme()) MaterialTheme.colors.background else skyBlue500)
            .padding(horizontal = 12.dp),
    ) {
        Spacer(Modifier.height(8.dp))
        // Two styled runs in one Text: the first part is bold and ends with a space so it does not
        // run into the second, normal-weight part.
        Text(
            buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        fontWeight = FontWeight.Bold,
                        fontStyle = MaterialTheme.typography.body1.fontStyle,
                    )
                ) {
                    append(stringResource(R.string.report_pollution_rate_aq))
                    append(" ")
                }
                withStyle(SpanStyle(fontStyle = MaterialTheme.typography.body1.fontStyle)) {
                    append(stringResource(R.string.report_pollution_rate_aq_part2))
                }
            },
            color = Color.White,
        )
        Text(
            state.address,
            color = Color.White,
            style = MaterialTheme.typography.body1,
        )
        Spacer(Modifier.height(12.dp))
        // Divider at 30% white, which separates the header from the rating question.
        Divider(color = Color.White.copy(alpha = 0.3f))

        // Picking an emoji sends Action.Rate, and tapping the question sends ResetRating.
        RatingEmojisRow(
            reportState = state.reportState,
            onClickEmoji = { rate -> performAction(Action.Rate(rate)) },
            resetRating = { performAction(Action.ResetRating) },
        )
        // The source section is fully opaque only during the PollutionSource step. It is dimmed
        // but still clickable otherwise, so a source can be sent during Rate.
        ReportPollutionSource(
            isHighlighted = state.reportState == ReportState.PollutionSource,
            onClickPollutionSource = { type -> performAction(Action.ChooseSource(type)) },
        )
    }
}

/**
 * Source picker: a question and a grid with one PollutionSourceItem per enum value, dimmed to 30%
 * alpha when not highlighted.
 */
@Composable
fun ReportPollutionSource(
    isHighlighted: Boolean,
    onClickPollutionSource: (type: PollutionSourceType) -> Unit,
) {
    // Alpha applies to the whole column, so the divider, the question and every grid item are
    // dimmed together.
    Column(
        modifier = Modifier.alpha(if (isHighlighted) 1f else 0.3f),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Divider(color = Color.White.copy(alpha = 0.3f))

        Spacer(Modifier.height(12.dp))

        Text(
            stringResource(R.string.report_pollution_question_source),
            color = Color.White,
            style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Bold),
        )
        Spacer(Modifier.height(20.dp))
        // Four fixed columns; the enum has ten values (the exhaustive whens in getIcon and getText
        // list ten), so the grid fills rows of 4, 4 and 2.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
        ) {
            // Cells follow the enum's declaration order, and each tap reports its own type through
            // onClickPollutionSource.
            items(PollutionSourceType.values()) { type ->
                PollutionSourceItem(
                    type = type,
                    onClick = {
                        onClickPollutionSource(type)
                    },
                )
            }
        }
    }
}

/**
 * Full-screen prompt shown while location permission is missing; its button sends the user to
 * system settings.
 */
@Composable
fun ReportPollutionNoLocation() {
    val context = LocalContext.current
    Column(
        Modifier.fillMaxSize().background(if (isAppInDarkTheme()) MaterialTheme.colors.background else skyBlue500),
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(10.dp))
        Image(
            painter = painterResource(R.drawable.conserned_orange),
            contentDescription = null,
            modifier = Modifier.size(120.dp).clip(CircleShape),
        )
        Spacer(Modifier.height(50.dp))
        Text(
            text = stringResource(R.string.report_pollution_no_location_headline),
            modifier = Modifier.padding(horizontal = 40.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.report_pollution_no_location_subtitle),
            modifier = Modifier.padding(horizontal = 40.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2,
        )
        Spacer(Modifier.weight(1f))
        // Opens settings through the shared dialog helper with the current context; the user can
        // grant permission there.
        Button(
            onClick = { org.dalrevio.airlykmm.android.commonui.dialog.openSettings(context) },
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
            content = lambda3,
        )
        Spacer(Modifier.height(60.dp))
    }
}

/**
 * Entry point that wires a ReportPollutionViewModel to the content. Every event the view model
 * emits is treated as a request to leave the screen.
 */
@Composable
internal fun ReportPollutionScreen(
    viewModel: ReportPollutionViewModel,
    onClickBack: () -> Unit,
) {
    // Holds the first view model passed in; later recompositions with another instance keep using
    // this one.
    val screenViewModel = remember { viewModel }
    val coroutineScope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // The flow pauses while the lifecycle is below STARTED, the default for flowWithLifecycle. It
    // is remembered per flow and owner, so it is not rebuilt on each recomposition.
    val lifecycleAwareState = remember(screenViewModel.state, lifecycleOwner) {
        screenViewModel.state.flowWithLifecycle(lifecycleOwner.lifecycle)
    }
    val lifecycleAwareEvents = remember(screenViewModel.events, lifecycleOwner) {
        screenViewModel.events.flowWithLifecycle(lifecycleOwner.lifecycle)
    }

    // Runs once per view model. Every emitted event calls onClickBack, whatever its content, and
    // the collector is cancelled with the composition.
    LaunchedEffect(screenViewModel) {
        launch {
            lifecycleAwareEvents.collect {
                onClickBack()
            }
        }
    }

    // Starts from the flow's current value, so the first frame shows real state instead of waiting
    // for the first emission.
    val state by lifecycleAwareState.collectAsState(screenViewModel.state.value)

    // Each action is launched in the composition's coroutine scope, so an action still running
    // when the screen leaves composition is cancelled.
    ReportPollutionContent(
        state = state,
        performAction = { action ->
            coroutineScope.launch {
                screenViewModel.performAction(action)
            }
        },
    )
}

/**
 * Success screen shown in the Finish state; onClickFinish resets the flow.
 */
@Composable
fun ReportPollutionThankYou(onClickFinish: () -> Unit) {
    Column(
        Modifier.fillMaxSize().background(if (isAppInDarkTheme()) MaterialTheme.colors.background else skyBlue500),
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(10.dp))
        Image(
            painter = painterResource(R.drawable.mindful_green),
            contentDescription = null,
            modifier = Modifier.size(120.dp).clip(CircleShape),
        )
        Spacer(Modifier.height(50.dp))
        Text(
            text = stringResource(R.string.report_pollution_thank_you_headline),
            modifier = Modifier.padding(horizontal = 40.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.report_pollution_thank_you_subtitle),
            modifier = Modifier.padding(horizontal = 40.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2,
        )
        Spacer(Modifier.weight(1f))
        // The white button uses the caller's onClickFinish directly; the content passes
        // ResetRating.
        Button(
            onClick = onClickFinish,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
            content = lambda4,
        )
        Spacer(Modifier.height(60.dp))
    }
}

/**
 * Screen for the AlreadyReported state: same layout as the thank-you screen, with the yellow image
 * and its own texts.
 */
@Composable
fun ReportPollutionSlowDown(onClickFinish: () -> Unit) {
    Column(
        Modifier.fillMaxSize().background(if (isAppInDarkTheme()) MaterialTheme.colors.background else skyBlue500),
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(10.dp))
        Image(
            painter = painterResource(R.drawable.mindful_yellow),
            contentDescription = null,
            modifier = Modifier.size(120.dp).clip(CircleShape),
        )
        Spacer(Modifier.height(50.dp))
        Text(
            text = stringResource(R.string.report_pollution_slow_down_headline),
            modifier = Modifier.padding(horizontal = 40.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.report_pollution_slow_down_subtitle),
            modifier = Modifier.padding(horizontal = 40.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2,
        )
        Spacer(Modifier.weight(1f))
        // Like the thank-you screen, dismissing here sends ResetRating through the caller.
        Button(
            onClick = onClickFinish,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
            content = lambda5,
        )
        Spacer(Modifier.height(60.dp))
    }
}

/**
 * Opens the system details page for this app, where the user can change its permissions.
 */
private fun openSettings(context: Context) {
    // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI as its data to know which app's
    // page to show.
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // Builds package:<this app's package name> from the context, so the intent targets the running
    // app.
    val uri = Uri.fromParts("package", context.packageName, null)
    intent.data = uri
    context.startActivity(intent)
}
