/*
 * Builds the Compose UI for the air-quality ranking: a screen with local and global tabs, a
 * pull-to-refresh list, empty and loading placeholders, row cards, and a methodology dialog.
 * RankingScreen connects to the view model through Screen, which supplies the current state and a
 * performAction callback and delivers events; a NavigateToDetail event becomes a call to
 * navigateToDetail. On first composition the screen sends one input to the view model: a location
 * update when location permission is granted, or the mobile network's country code otherwise.
 * Ranking then shows either a loading skeleton, an empty view or the lazy list, depending on the
 * list it receives. The row pieces below it take plain values and callbacks and hold no state of
 * their own.
 */
package org.dalrevio.airlykmm.android.ranking

import android.content.Context
import android.graphics.Color
import android.telephony.TelephonyManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.Screen
import org.dalrevio.airlykmm.android.commonui.LocalLocationPermissions
import org.dalrevio.airlykmm.android.commonui.theme.Gray700
import org.dalrevio.airlykmm.android.dashboard.LoadingCard
import org.dalrevio.airlykmm.android.maps.utils.GoogleLocationProvider
import org.dalrevio.airlykmm.viewmodel.RankingViewModel
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.RankingItem
import org.dalrevio.domain.model.RankingPosition
import com.blongho.country_data.World

/**
 * Hosts the tab row, the two-page pager and the methodology dialog. Every state change goes
 * through performAction, and the dialog is visible whenever state.infoTermVisible is true.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun RankingScreen(
    viewModel: RankingViewModel,
    navigateToDetail: (String, Boolean) -> Unit
) {
    // Each navigation event opens the detail screen for the event's city, local or global.
    Screen(viewModel, { event ->
        if (event is RankingViewModel.Event.NavigateToDetail) navigateToDetail(event.item.cityId, event.local)
    }) { state, performAction ->
        val coroutineScope = rememberCoroutineScope()
        val context = LocalContext.current

        // The permission flag is read during composition. Each branch has its own
        // LaunchedEffect(Unit), which runs once when that branch enters composition. If the flag
        // flips, the other branch's effect starts and the old one is cancelled.
        if (LocalLocationPermissions.current) {
            // firstOrNull suspends until the first location arrives or the flow ends. The empty
            // catch turns an error into a normal end of the flow, so the result is then null.
            LaunchedEffect(Unit) {
                // Only the first known location is used to update the ranking
                val latLng = GoogleLocationProvider(context).locationFlow().map { location ->
                    DalrevioLatLng(location.latitude, location.longitude)
                }.catch { }.firstOrNull()
                // A null result, from an empty flow or a caught error, sends nothing, and the view
                // model keeps whatever input it already had.
                latLng?.let { performAction(RankingViewModel.Action.LocationUpdate(it)) }
            }
        } else {
            LaunchedEffect(Unit) {
                // Without location permission, the country code of the current mobile network, as
                // TelephonyManager reports it, is sent instead of coordinates.
                val telephonyManager = context.getSystemService(
                    Context.TELEPHONY_SERVICE) as TelephonyManager
                performAction(RankingViewModel.Action.UseCountryCode(telephonyManager.networkCountryIso))
            }
        }

        // Only the scaffold's bottom padding is applied; this scaffold has no top bar that would
        // need top padding.
        Scaffold(
            content = { paddingValues ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = paddingValues.calculateBottomPadding())
                ) {
                    // A single pager state drives both the selected tab and the indicator offset,
                    // so swiping between pages and tapping tabs stay in sync.
                    val pagerState = rememberPagerState()
                    val tabs = listOf(
                        R.string.rankings_tab_name_local,
                        R.string.rankings_tab_name_global
                    )

                    TabRow(
                        selectedTabIndex = pagerState.currentPage,
                        indicator = { tabPositions ->
                            TabRowDefaults.Indicator(
                                Modifier.pagerTabIndicatorOffset(pagerState, tabPositions)
                            )
                        }
                    ) {
                        // Tapping a tab animates the pager to that page in the remembered
                        // coroutine scope. That scope is cancelled when the screen leaves
                        // composition, which stops any animation still running.
                        tabs.forEachIndexed { index, title ->
                            Tab(selected = pagerState.currentPage == index,
                                onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                                text = { Text(text = stringResource(id = title)) })
                        }
                    }
                    // Page 0 shows the local ranking and page 1 the global one. The order must
                    // match the order of the tabs list above.
                    HorizontalPager(count = tabs.size, state = pagerState) { page ->
                        RankingPagerContent(state, performAction).invoke(this, page)
                    }
                }
                RankingMethodologyDialog(
                    visible = state.infoTermVisible,
                    dismissDialog = HideTermAction(performAction))
            })
    }
}

/**
 * The list has three cases: null shows the loading skeleton, empty shows the empty view, and
 * anything else shows the lazy list. The pull-to-refresh spinner follows loading, and a pull calls
 * onRefreshInvoke.
 */
@Composable
internal fun Ranking(
    lastUpdate: Long?,
    list: List<RankingItem>?,
    loading: Boolean,
    userCityId: String?,
    onItemClick: (RankingItem) -> Unit,
    onIndexInfoClick: () -> Unit,
    onRefreshInvoke: () -> Unit
) {
    SwipeRefresh(
        state = rememberSwipeRefreshState(loading),
        onRefresh = { onRefreshInvoke() },
        content = {
            list?.let { items ->
                if (items.isEmpty()) RankingEmptyView() else {
                    // Keyed on userCityId and items, so the pinned record is looked up again
                    // whenever either one changes. A null userCityId, or an id with no matching
                    // item, gives null.
                    val userCityRecord = remember(userCityId, items) {
                        mutableStateOf(items.find { it.cityId == userCityId })
                    }

                    // Under the header (last update, methodology link), the user's city is pinned
                    // at the top. It also stays in its ranked place below, so it appears twice.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = RankingItems(items, lastUpdate, onIndexInfoClick, userCityRecord, onItemClick)
                    )
                }
            } ?: RankingLoadingView()
        })
}

@Composable
internal fun RankingEmptyView() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ranking_empty_image),
            contentDescription = "index promo image",
            modifier = Modifier.padding(horizontal = 80.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = stringResource(id = R.string.rankings_empty_view_text),
            modifier = Modifier.padding(horizontal = 40.dp)
        )
    }
}

@Composable
internal fun RankingLoadingView() {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // While the list is null, twenty placeholder cards stand in for rows; each is 40dp tall
        // with 8dp horizontal and 4dp vertical padding.
        repeat(20) {
            LoadingCard(40.dp, PaddingValues(8.dp, 4.dp, 8.dp, 4.dp))
        }
    }
}

@Composable
internal fun RankingSingleRowItem(
    item: RankingItem,
    onItemClick: () -> Unit
) {
    // The whole card is the click target, and onItemClick receives no arguments; the caller
    // decides which item it refers to.
    Card(modifier = Modifier.clickable { onItemClick() }, elevation = 4.dp) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The place number is shown with a trailing dot, so place 3 renders as "3." above
                // its trend icon.
                Text("${item.place}.", style = MaterialTheme.typography.caption)
                RankingPositionIcon(position = item.position)
            }
            // The flag drawable is looked up by the item's country code through the country-data
            // library's World.getFlagOf.
            Image(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .width(34.dp)
                    .shadow(4.dp),
                painter = painterResource(id = World.getFlagOf(item.countryCode)),
                contentDescription = "country flag"
            )
            // The address takes all remaining width and wraps to at most two lines, which keeps
            // the index bullet at the end of the row.
            Text(item.address, modifier = Modifier.weight(1f), maxLines = 2)
            Spacer(modifier = Modifier.width(10.dp))
            AqiIndexBullet(item.indexValue, item.indexColor)
        }
    }
}

/**
 * color must be a string that android.graphics.Color.parseColor accepts, such as "#RRGGBB";
 * parseColor throws IllegalArgumentException for anything else. For example, value 42 with
 * "#FF0000" renders "42 AAQI" in bold white text on a red pill with 12dp corners.
 */
@Composable
internal fun AqiIndexBullet(
    value: Int,
    color: String
) {
    Box (
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(ComposeColor(Color.parseColor(color))),
        contentAlignment = Alignment.Center
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp),
            text = "$value AAQI",
            color = ComposeColor.White,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
internal fun RankingPositionIcon(
    modifier: Modifier = Modifier,
    position: RankingPosition,
    isPodium: Boolean = false
) {
    // isPodium swaps the theme's onSurface color for the fixed Gray700; the chosen color is used
    // by all three icon shapes.
    val contentColor = if (isPodium) Gray700 else MaterialTheme.colors.onSurface
    Box(
        modifier = modifier.size(12.dp),
        contentAlignment = Alignment.Center
    ) {
        // Every shape is drawn inside the same 12dp centred box, so the icons line up in a column
        // whatever the position. For HIGHER, the path runs from the top-centre point (width/2, 0)
        // to the bottom-right corner, then to the bottom-left corner.
        when (position) {
            // Upward triangle; LOWER draws the same triangle rotated by 180 degrees
            RankingPosition.HIGHER ->
                Canvas(modifier = Modifier.size(12.dp), onDraw = {
                    val path = Path()
                    path.moveTo(size.width / 2f, 0f)
                    path.lineTo(size.width, size.height)
                    path.lineTo(0f, size.height)
                    drawPath(path = path, color = contentColor)
                })
            RankingPosition.LOWER ->
                Canvas(modifier = Modifier
                    .size(12.dp)
                    .rotate(180f), onDraw = {
                    val path = Path()
                    path.moveTo(size.width / 2f, 0f)
                    path.lineTo(size.width, size.height)
                    path.lineTo(0f, size.height)
                    drawPath(path = path, color = contentColor)
                })
            // SAME draws a horizontal line across the box in place of a triangle.
            RankingPosition.SAME -> Divider(color = contentColor)
        }
    }
}

/**
 * Nothing is drawn unless visible is true. The confirm button and a dismiss request both call
 * dismissDialog, and the dialog only closes once the caller sets visible to false.
 */
@Composable
internal fun RankingMethodologyDialog(
    visible: Boolean,
    dismissDialog: () -> Unit
) {
    if (visible) {
        AlertDialog(
            onDismissRequest = { dismissDialog() },
            confirmButton = {
                TextButton(onClick = { dismissDialog() }, content = ComposableSingletonsRankingScreenKt.`lambda-1`)
            },
            title = ComposableSingletonsRankingScreenKt.`lambda-2`,
            text = ComposableSingletonsRankingScreenKt.`lambda-3`
        )
    }
}

/**
 * Previews the three trend icons stacked in a column, using the default non-podium color.
 */
@Preview
@Composable
internal fun PreviewRankingItem() {
    Column {
        RankingPositionIcon(position = RankingPosition.HIGHER)
        RankingPositionIcon(position = RankingPosition.LOWER)
        RankingPositionIcon(position = RankingPosition.SAME)
    }
}
