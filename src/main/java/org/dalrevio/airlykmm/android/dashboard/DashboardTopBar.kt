/*
 * Renders an empty Material TopAppBar with no title or actions.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable

@Composable
fun DashboardTopBar()
{
    TopAppBar {
    }
}
