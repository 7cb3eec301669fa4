/*
 * Keeps four composable lambdas as single shared instances: the top bar, an OK label for a row
 * slot, a column of loading placeholders and the settings-averse main card.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$DashboardScreenKt` {
    internal val lambda_1: @Composable () -> Unit = {
        DashboardTopBar()
    }

    /**
     * The 12 dp horizontal and 4 dp vertical padding give the label room inside the row that hosts
     * it.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = "OK",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
        )
    }

    /**
     * Stacks three loading cards of 80, 150 and 100 dp from the top, each centred horizontally.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LoadingCard(
                height = 80.dp
            )
            LoadingCard(
                height = 150.dp
            )
            LoadingCard(
                height = 100.dp
            )
        }
    }

    /**
     * The empty dismiss lambda means a dismiss request from this instance changes nothing.
     */
    internal val lambda_4: @Composable () -> Unit = {
        MainCardNoSettingsAverse(dismiss = {})
    }
}
