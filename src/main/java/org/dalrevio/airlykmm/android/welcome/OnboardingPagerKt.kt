/*
 * Runs a five-page Compose onboarding flow on an accompanist HorizontalPager. The pages are two
 * static info pages, a location page whose art and texts depend on whether any location permission
 * is granted, an air-quality index picker, and a grid of person types. OnBoardingScreen owns all
 * shared state: the pager state, the coarse-plus-fine permission state, the chosen person picker
 * and whether a permission request was already made. It passes callbacks down to the page
 * composables. The bottom button's label, icon, width and action all switch on the current page,
 * and results leave only through the finishOnBoarding and onIndexPicked callbacks.
 */
package org.dalrevio.airlykmm.android.welcome

import android.Manifest
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.dialog.openSettings
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.airlykmm.android.commonui.theme.Gray200
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue500
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.uicommon.OnboardingPersonPicker
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.ContentTheme

/**
 * Shows the current index's simpleName in a bordered row that opens a menu of every
 * AirQualityIndex value when tapped. Picking an item reports it, stores it for display and closes
 * the menu.
 */
@Composable
fun DalrevioIndexDropdownMenu(onIndexChange: (AirQualityIndex) -> Unit) {
    // Starts at DALREVIO_CAQI locally. onIndexChange fires only when the user picks an item, so the
    // caller never hears about this default.
    var currentIndex by remember { mutableStateOf(AirQualityIndex.DALREVIO_CAQI) }
    // Shared by the row's click handler, which opens the menu, and the menu's onDismissRequest,
    // which closes it on an outside tap.
    var menuExpanded by remember { mutableStateOf(false) }

    // Takes 60% of the available width. Border, label and arrow all use the same rule, Gray200 in
    // dark theme and SkyBlue500 otherwise, so they always match.
    Row(modifier = Modifier.fillMaxWidth(0.6f)
        .border(2.dp, if (isAppInDarkTheme()) Gray200 else SkyBlue500, RoundedCornerShape(12.dp))
        .clickable { menuExpanded = true }, verticalAlignment = Alignment.CenterVertically) {

        Text(text = currentIndex.simpleName, modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
            style = MaterialTheme.typography.body1.copy(
                color = if (isAppInDarkTheme()) Gray200 else SkyBlue500, fontWeight = FontWeight.Bold))
        // The weighted spacer pushes the arrow icon to the row's end edge whatever the label
        // length.
        Spacer(modifier = Modifier.weight(1f))
        Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = "Dropdown arrow",
            modifier = Modifier.padding(10.dp), tint = if (isAppInDarkTheme()) Gray200 else SkyBlue500)
        // Placing the menu inside the Row makes the Row its anchor.
        DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
            AirQualityIndex.values().forEach { index ->
                DropdownMenuItem(onClick = {
                    onIndexChange(index)
                    currentIndex = index
                    menuExpanded = false
                }) {
                    // Item labels come from toString(), not the simpleName shown in the row, so
                    // the two texts can read differently.
                    Text(text = index.toString())
                }
            }
        }
    }
}

/**
 * Generic page used for pages 0 to 2: an image, a headline and a subtitle, all taken from resource
 * ids.
 */
@Composable
private fun OnBoardingContent(pictureRes: Int, mainTextRes: Int, subTextRes: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {

        Image(painterResource(pictureRes), contentDescription = "onboarding picture",
            modifier = Modifier.padding(horizontal = 50.dp))
        Spacer(modifier = Modifier.height(20.dp))
        // The 90dp side padding is wider than the subtitle's 55dp, so the headline wraps into a
        // narrower column above it.
        Text(stringResource(mainTextRes), modifier = Modifier.padding(horizontal = 90.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5.copy(
                color = if (isAppInDarkTheme()) Gray200 else SkyBlue500, fontWeight = FontWeight.SemiBold))

        Spacer(modifier = Modifier.height(13.dp))
        Text(stringResource(subTextRes), modifier = Modifier.padding(horizontal = 55.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onBackground))
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Last page, with a headline, a subtitle and a two-column grid of buttons, one for each
 * OnboardingPersonPicker value. A tap reports that value through onSelection.
 */
@Composable
internal fun OnBoardingPicker(picker: OnboardingPersonPicker?, onSelection: (OnboardingPersonPicker) -> Unit) {
    val context = LocalContext.current
    Box(contentAlignment = Alignment.Center) {
        // The background art is drawn only in light theme. The centered Box stacks the Column on
        // top of it.
        if (!isAppInDarkTheme()) {
            Image(painterResource(R.drawable.onboarding_page_4_background), contentDescription = "Picker background")
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(R.string.onboarding_page_4_main), modifier = Modifier.padding(horizontal = 90.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h5.copy(
                    color = if (isAppInDarkTheme()) Gray200 else SkyBlue500, fontWeight = FontWeight.SemiBold))
            Spacer(modifier = Modifier.height(20.dp))
            Text(stringResource(R.string.onboarding_page_4_subtitle), modifier = Modifier.padding(horizontal = 55.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onBackground))
            Spacer(modifier = Modifier.height(20.dp))

            // With GridCells.Fixed(2), five values would lay out as three rows, the last holding a
            // single button.
            val pickers = OnboardingPersonPicker.values()
            LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.padding(horizontal = 20.dp)) {
                items(pickers) { pickerItem ->
                    Button({ onSelection(pickerItem) }) {
                        // The button label is the constant's name, not a string resource.
                        Text(pickerItem.name)
                    }
                }
            }
        }
    }
}

/**
 * Both opt-ins are needed because the pager and permission APIs used here are marked experimental
 * by accompanist.
 */
@OptIn(ExperimentalPermissionsApi::class, ExperimentalPagerApi::class)
@Composable
fun OnBoardingScreen(finishOnBoarding: (OnboardingPersonPicker?) -> Unit = {}, onIndexPicked: (AirQualityIndex) -> Unit) {
    // Click handlers are not suspend contexts, so page animations are launched in this remembered
    // scope.
    val pagerScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Both coarse and fine are requested, but the page-2 checks use any, so coarse alone counts as
    // granted there.
    val locationPermissionState = rememberMultiplePermissionsState(
        listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
    // Written by the page-4 grid and read by the Done button and skipOnBoarding. Stays null until
    // a grid button is tapped.
    val selected: MutableState<OnboardingPersonPicker?> = remember { mutableStateOf(null) }
    // Records whether the page-2 button has already launched a request. After a denial without
    // rationale, the next tap opens settings instead of asking again.
    var permissionRequested by remember { mutableStateOf(false) }
    // Used by both the close icon and the Skip button. It fires the permission request without
    // waiting for the result and finishes at once. allPermissionsGranted needs both permissions,
    // so with only coarse granted the request is launched again.
    fun skipOnBoarding() {
        if (!locationPermissionState.allPermissionsGranted) {
            locationPermissionState.launchMultiplePermissionRequest()
        }

        // Falls back to NO_SHARE when nothing was picked, whereas the Done button on page 4 passes
        // selected.value even when null.
        finishOnBoarding(selected.value ?: OnboardingPersonPicker.NO_SHARE)
    }

    // SpaceBetween pins the logo header to the top and the indicator and buttons to the bottom,
    // with the pager between them.
    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.CenterHorizontally) {
        // A single pager state drives the pager, the indicator and every page check in the button
        // logic below.
        val pagerState = rememberPagerState()
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(painterResource(R.drawable.ic_dalrevio_logo_blue), contentDescription = "Dalrevio logo with text",
                modifier = Modifier.align(Alignment.Center).width(80.dp))
            IconButton(onClick = { skipOnBoarding() },
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = 6.dp)) {
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }
        }

        // count = 5 must stay in step with the when branches 0 to 4 and with the 0..3 and == 4
        // checks below. Changing the page count means updating all of them.
        HorizontalPager(count = 5, state = pagerState) {
            when (it) {
                0 -> OnBoardingContent(R.drawable.onboarding_picture_1, R.string.onboarding_page_1_main, R.string.onboarding_page_1_subtitle)
                1 -> OnBoardingContent(R.drawable.onboarding_picture_2, R.string.onboarding_page_2_main, R.string.onboarding_page_2_subtitle)
                2 -> {
                    // The permission state is observable, so this branch recomposes and swaps to
                    // the location_on art as soon as a grant arrives.
                    val isLocationPermissionGranted = locationPermissionState.permissions.any { it.status.isGranted }
                    if (isLocationPermissionGranted) {
                        OnBoardingContent(R.drawable.onboarding_picture_3_location_on, R.string.onboarding_page_3_main_location_on, R.string.onboarding_page_3_subtitle_location_on)
                    } else {
                        OnBoardingContent(R.drawable.onboarding_picture_3_location_off, R.string.onboarding_page_3_main_location_off, R.string.onboarding_page_3_subtitle_location_off)
                    }
                }
                // The chosen index goes straight out through onIndexPicked. This screen stores
                // nothing for it.
                3 -> OnboardingIndexPickerPage(onIndexPicked)
                4 -> {
                    // The passed-in selection writes back to the shared selected state.
                    OnBoardingPicker(selected.value) { selected.value = it }
                }
            }
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            HorizontalPagerIndicator(pagerState = pagerState, modifier = Modifier.padding(16.dp),
                activeColor = MaterialTheme.colors.primary)
            Box(modifier = Modifier.fillMaxWidth().padding(30.dp)) {
                // Skip shows on pages 0 to 3 and is hidden on the last page, where the main button
                // becomes Done.
                if (pagerState.currentPage in 0..3) {
                    TextButton(onClick = { skipOnBoarding() }, modifier = Modifier.align(Alignment.CenterStart)) {
                        Text(stringResource(R.string.all_skip))
                    }
                }
                // On page 4 the button grows to full width. animateContentSize animates that
                // change over 500 ms.
                Button(
                    onClick = {
                        when (pagerState.currentPage) {
                            // The next page is always currentPage + 1, so from page 3 the pager
                            // moves to 4. Page 4 has its own branch, so the index never passes the
                            // last page.
                            0, 1, 3 -> pagerScope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                            // Advances only once at least one location permission is granted.
                            // Otherwise it asks on the first tap or while the system still allows
                            // a rationale, and in every other case sends the user to the app settings.
                            2 -> {
                                if (locationPermissionState.permissions.any { it.status.isGranted }) {
                                    pagerScope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                                } else if (!permissionRequested || locationPermissionState.shouldShowRationale) {
                                    // The flag is set before launching, so a later tap can tell
                                    // that a request was already made.
                                    permissionRequested = true
                                    locationPermissionState.launchMultiplePermissionRequest()
                                } else {
                                    openSettings(context)
                                }
                            }
                            // Ends the flow with the raw selection, which may be null if no grid
                            // button was tapped.
                            4 -> finishOnBoarding(selected.value)
                        }
                    },
                    modifier = Modifier.align(Alignment.CenterEnd).animateContentSize(tween(500))
                        .then(if (pagerState.currentPage == 4) Modifier.fillMaxWidth() else Modifier),
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary)
                ) {
                    // The label is Next on pages 0, 1 and 3 and on page 2 once a permission is
                    // granted. It is the localize-me text on page 2 otherwise and Done on page 4.
                    Text(
                        text = if (listOf(0, 1, 3).contains(pagerState.currentPage)) {
                            stringResource(R.string.all_next)
                        } else if (pagerState.currentPage == 2 && locationPermissionState.permissions.any { it.status.isGranted }) {
                            stringResource(R.string.all_next)
                        } else if (pagerState.currentPage == 2) {
                            stringResource(R.string.onboarding_button_localize_me)
                        } else {
                            stringResource(R.string.all_done)
                        },
                        textAlign = TextAlign.Center
                    )
                    // Uses the same condition as the Next label, so the arrow appears only when
                    // the button reads Next.
                    if (listOf(0, 1, 3).contains(pagerState.currentPage) ||
                        (pagerState.currentPage == 2 && locationPermissionState.permissions.any { it.status.isGranted })) {
                        Icon(imageVector = Icons.Filled.ArrowForward, contentDescription = "Arrow icon")
                    }
                }
            }
        }
    }
}

/**
 * Page 3 follows OnBoardingContent's layout but puts the index dropdown in place of the subtitle
 * and forwards its callback unchanged.
 */
@Composable
internal fun OnboardingIndexPickerPage(onIndexChange: (AirQualityIndex) -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Image(painterResource(R.drawable.onboarding_picture_4), contentDescription = "onboarding picture",
            modifier = Modifier.padding(horizontal = 50.dp))
        Spacer(modifier = Modifier.height(20.dp))
        Text(stringResource(R.string.onboarding_page_index_picker_main), modifier = Modifier.padding(horizontal = 90.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5.copy(
                color = if (isAppInDarkTheme()) Gray200 else SkyBlue500, fontWeight = FontWeight.SemiBold))
        Spacer(modifier = Modifier.height(13.dp))

        DalrevioIndexDropdownMenu(onIndexChange)
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Renders the whole flow in light theme, with no-op defaults for both callbacks.
 */
@Preview
@Composable
fun PreviewOnBoarding() {
    DalrevioTheme(contentTheme = ContentTheme.LIGHT) {
        OnBoardingScreen(onIndexPicked = {})
    }
}

@Preview
@Composable
fun PreviewIndexPicker() {
    DalrevioTheme(contentTheme = ContentTheme.LIGHT) {
        OnboardingIndexPickerPage {  }
    }
}

@Preview
@Composable
fun PreviewPicker() {
    // CARING_PARENT is passed only as the picker argument. Selection is a no-op here.
    DalrevioTheme(contentTheme = ContentTheme.LIGHT) { OnBoardingPicker(OnboardingPersonPicker.CARING_PARENT) {  } }
}
