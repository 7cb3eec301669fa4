/*
 * Defines two stored composable lambdas, a localized charts title and a back-arrow icon, which
 * callers can pass straight into slot parameters without wrapping them.
 */
package org.dalrevio.airlykmm.android.charts

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.dalrevio.airlykmm.android.R

internal val chartsTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.installation_details_charts_title),
    )
}

/**
 * The content description is a fixed English literal rather than a string resource.
 */
internal val arrowBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = "Arrow back icon",
    )
}
