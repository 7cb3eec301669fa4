/*
 * Wraps each country code string in an UpdateWithCountryCode action, passed as is, and hands it to
 * the supplied performAction function.
 */
package org.dalrevio.airlykmm.android.dashboard

import org.dalrevio.airlykmm.viewmodel.DashboardViewModel

internal class DashboardCountryCodeHandler(
    private val performAction: (DashboardViewModel.Action) -> Unit,
) : (String) -> Unit {
    override fun invoke(code: String) {
        performAction(DashboardViewModel.Action.UpdateWithCountryCode(code))
    }
}
