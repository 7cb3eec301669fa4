/*
 * Turns a pollutant type into a ShowTermAction for the view model, first converting it with
 * mapToDialogTerm so the action carries a dialog term rather than the raw type.
 */
package org.dalrevio.airlykmm.android.dashboard

import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action.ShowTermAction
import org.dalrevio.domain.model.PollutantType
import org.dalrevio.domain.model.mapToDialogTerm

internal class ShowPollutantTermAction(private val performAction: (Action) -> Unit) : ((PollutantType) -> Unit) {
    override fun invoke(type: PollutantType) {
        performAction(ShowTermAction(type.mapToDialogTerm()))
    }
}
