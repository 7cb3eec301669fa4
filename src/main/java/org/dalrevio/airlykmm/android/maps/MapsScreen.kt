/*
 * Compose UI for the map screen: MapsScreen hands the view model, an event handler and a content
 * lambda to Screen, and turns its events into either navigation or a selected map point kept in
 * saveable state. MapsScreenContent drives a modal bottom sheet from that point, and two
 * LaunchedEffects keep sheet visibility and the selected point in step in both directions. An app
 * bar toggles a search field whose hiding resets the search text. Map rendering goes to
 * MapsScreenContentLambda, which receives the shared state holders and a bottom offset derived
 * from the sheet. Smaller composables provide a logo button, a legal attribution row and a
 * pollutant-layer switch.
 */
package org.dalrevio.airlykmm.android.maps

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.Screen
import org.dalrevio.airlykmm.android.commonui.LocalLocationPermissions
import org.dalrevio.airlykmm.android.commonui.dialog.LocationPermissionDeniedDialog
import org.dalrevio.airlykmm.android.commonui.switch_.DalrevioFancySwitch
import org.dalrevio.airlykmm.android.maps.utils.GoogleLocationProvider
import org.dalrevio.airlykmm.android.settings.openBrowser
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.DynamicLinkParams
import org.dalrevio.domain.model.LatLngZoom
import org.dalrevio.domain.model.PollutantLayer

private const val tileZoomLevel = 12.0
private const val streetZoomLevel = 14.0
private const val INSTALLATIONS_LAYER_ID = "INSTALLATIONS"

/**
 * Opens the website URL from a string resource in whatever activity handles ACTION_VIEW. The
 * string is resolved during composition, so the click lambda captures the already-read value.
 */
@Composable
private fun DalrevioLogoButton() {
    val context = LocalContext.current
    val url = stringResource(R.string.dalrevio_website_url)
    Button(
        onClick = {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        },
        shape = CircleShape
    ) {
        Image(painter = painterResource(R.drawable.ic_dalrevio_logo), contentDescription = null)
    }
}

/**
 * Attribution row with two bold, underlined labels, each opening its own URL through openBrowser.
 * The click offset passed to ClickableText is ignored, so a tap anywhere on a label opens that
 * label's link.
 */
@Composable
fun LibreMapLegalInfoRow(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val openMapTilesUrl = stringResource(R.string.open_map_tiles_url)
    val openStreetMapCopyrightUrl = stringResource(R.string.open_street_map_copyright_url)
    // The background is applied before the padding, so the 2dp gap is filled with the surface
    // colour too.
    Row(modifier = modifier.background(MaterialTheme.colors.surface).padding(2.dp)) {
        ClickableText(
            text = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = MaterialTheme.colors.onPrimary,
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append("© OpenMapTiles")
                }
            },
            modifier = Modifier,
            onClick = { openBrowser(context, openMapTilesUrl) })
        Spacer(Modifier.width(4.dp))
        ClickableText(
            text = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = MaterialTheme.colors.onPrimary,
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append("© OpenStreetMap")
                }
            },
            modifier = Modifier,
            onClick = { openBrowser(context, openStreetMapCopyrightUrl) })
    }
}

/**
 * Stacks the logo button above a two-state switch whose labels are the enum names of PM and ALL.
 * The switch reports the tapped label, and valueOf turns it back into the enum. This works only
 * while the titles stay exact enum names, because valueOf throws IllegalArgumentException on any
 * other string. For example, tapping "ALL" yields PollutantLayer.ALL.
 */
@Composable
fun MapButtonsContainer(
    modifier: Modifier = Modifier,
    pollutantLayer: PollutantLayer,
    changePollutantClicked: (PollutantLayer) -> Unit,
) {
    // Padding comes before width, so the 16dp sits outside the fixed 120dp content width: the
    // column takes 152dp across in total.
    Column(modifier = modifier.padding(16.dp).width(120.dp)) {
        DalrevioLogoButton()
        Spacer(modifier = Modifier.height(8.dp))
        DalrevioFancySwitch(
            modifier = Modifier.height(30.dp),
            selected = pollutantLayer.name,
            titles = listOf(PollutantLayer.PM.name, PollutantLayer.ALL.name),
            onClick = {
                changePollutantClicked(PollutantLayer.valueOf(it))
            }
        )
    }
}


@Composable
fun MapsScreen(
    viewModel: MapsViewModel,
    createDynamicLink: (DynamicLinkParams) -> Unit,
    navigateToCharts: (DalrevioPoint) -> Unit,
    navigateToReportPollution: () -> Unit,
) {
    // Survives configuration changes, so DalrevioMapPoint has to be storable in a saved-state Bundle.
    var detailScreenData by rememberSaveable { mutableStateOf<DalrevioMapPoint?>(null) }
    // Screen supplies the current state and a performAction callback to the content lambda. It
    // routes view-model events to onEvent.
    Screen(viewModel,
        onEvent = {
            when (it) {
                // Selecting a point builds a DalrevioMapPoint from the event's point fields plus
                // the event's own isSensor flag. A later selection replaces the earlier one, and
                // MapsScreenContent reacts to the change by opening the sheet.
                MapsViewModel.Event.ReportPollution -> navigateToReportPollution()
                is MapsViewModel.Event.OpenDetailScreen -> detailScreenData = DalrevioMapPoint(
                    it.point.latitude, it.point.longitude, it.point.installationId, it.point.isDalrevio, it.isSensor
                )
            }
        }) { state, performAction ->
        MapsScreenContent(
            state = state,
            detailScreenData = detailScreenData,
            performAction = performAction,
            closeDetailView = { detailScreenData = null },
            createDynamicLink = createDynamicLink,
            onClickCharts = navigateToCharts
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MapsScreenContent(
    state: MapsViewModel.State,
    detailScreenData: DalrevioMapPoint?,
    performAction: (MapsViewModel.Action) -> Unit,
    closeDetailView: () -> Unit,
    createDynamicLink: (DynamicLinkParams) -> Unit,
    onClickCharts: (DalrevioPoint) -> Unit,
) {
    val context = LocalContext.current
    // Plain remember, not rememberSaveable, so both camera values start from null again on a
    // configuration change. Both are handed on to MapsScreenContentLambda.
    val currentLatlngZoom = remember { mutableStateOf<LatLngZoom?>(null) }
    val initialPosition = remember { mutableStateOf<LatLngZoom?>(null) }
    val hasPermission: Boolean = LocalLocationPermissions.current
    // One provider per composition lifetime, created with the current context.
    val locationProvider = remember { GoogleLocationProvider(context) }
    val modalState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val searchBarVisibility = remember { mutableStateOf(false) }

    // Restarts whenever the selected point changes. Null hides the sheet. A non-null point only
    // calls show() when the sheet is hidden, so switching points while it is open just swaps the
    // sheet content without re-animating.
    LaunchedEffect(detailScreenData) {
        if (detailScreenData == null) {
            modalState.hide()
        } else {
            if (!modalState.isVisible) {
                modalState.show()
            }
        }
    }

    // A sheet dismissed by the user clears the selected point
    LaunchedEffect(modalState.isVisible) {
        if (!modalState.isVisible) {
            closeDetailView()
        }
    }

    // The visibility callback clears the selected point whenever search is opened or closed.
    // Closing search also sends an empty query, so results filtered by the old text are reset.
    Scaffold(
        topBar = {
            DalrevioAppBar(
                "Map",
                { visible ->
                    searchBarVisibility.value = visible
                    closeDetailView()
                    if (!visible) {
                        performAction(MapsViewModel.Action.SearchTextChange(""))
                    }
                },
                { query -> performAction(MapsViewModel.Action.SearchTextChange(query)) },
                searchBarVisibility.value
            )
        }
    ) { paddingValues ->
        val showPermissionDeniedDialog = remember { mutableStateOf(false) }
        // The dialog shows while the flag is true. The same flag is passed on to
        // MapsScreenContentLambda.
        if (showPermissionDeniedDialog.value) {
            LocationPermissionDeniedDialog(PermissionDialogVisibilityListener(showPermissionDeniedDialog))
        }
        // Screen height in pixels, e.g. 800dp at density 2.75 gives 2200px, so it matches the
        // sheet offset's unit.
        val screenHeight = with(LocalDensity.current) { LocalConfiguration.current.screenHeightDp.dp.toPx() }
        // The map's bottom padding: the part of the screen the open sheet covers, at most half of
        // it, so the camera target stays visible above the sheet. A hidden sheet gives 0.
        val mapOffset = remember(modalState, screenHeight) { derivedStateOf(MapOffsetLambda(screenHeight, modalState)) }
        // The Scaffold's bottom padding is applied to the whole sheet layout. The transparent
        // scrim leaves the map visible behind an open sheet.
        ModalBottomSheetLayout(
            sheetContent = {
                if (detailScreenData != null) {
                    MapsBottomSheetContent(
                        detailScreenData = detailScreenData,
                        onClickCharts = onClickCharts,
                        createDynamicLink = createDynamicLink
                    )
                } else {
                    // Keeps the sheet content non-empty so the sheet still has a measurable height
                    // when no point is selected.
                    Spacer(Modifier.height(1.dp))
                }
            },
            modifier = Modifier.padding(0.dp, 0.dp, 0.dp, paddingValues.calculateBottomPadding()),
            sheetState = modalState,
            sheetShape = MaterialTheme.shapes.large.copy(
                bottomStart = CornerSize(0.dp),
                bottomEnd = CornerSize(0.dp)
            ),
            scrimColor = Color.Transparent,
        ) {
            // Builds the map content from the shared state holders, the offset and the callbacks.
            // It is invoked immediately with ().
            MapsScreenContentLambda(
                state,
                currentLatlngZoom,
                performAction,
                0,
                searchBarVisibility,
                context,
                hasPermission,
                locationProvider,
                initialPosition,
                mapOffset,
                closeDetailView,
                showPermissionDeniedDialog
            )()
        }
    }
}
