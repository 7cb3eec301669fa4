/*
 * Chooses what the bottom sheet shows. With a map point, it renders the detail screen for that
 * point and passes the chart and link callbacks through unchanged. With null, it shows the loading
 * view instead.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.runtime.Composable
import org.dalrevio.airlykmm.android.mapsdetail.MapsDetailLoading
import org.dalrevio.airlykmm.android.mapsdetail.MapsDetailScreen
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.DynamicLinkParams

@Composable
internal fun MapsBottomSheetContent(
    detailScreenData: DalrevioMapPoint?,
    onClickCharts: (DalrevioPoint) -> Unit,
    createDynamicLink: (DynamicLinkParams) -> Unit,
) {
    detailScreenData?.let {
        MapsDetailScreen(
            mapPoint = it.getPoint(),
            isSensor = it.isSensor,
            onClickCharts = onClickCharts,
            createDynamicLink = createDynamicLink,
        )
    } ?: MapsDetailLoading()
}
