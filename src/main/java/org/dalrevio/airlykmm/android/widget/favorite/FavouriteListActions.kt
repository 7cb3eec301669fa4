/*
 * Closed set of actions a favourite list can emit: show a dialog term, which may be null, or
 * select a point.
 */
package org.dalrevio.airlykmm.android.widget.favorite

import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.DialogTerm

sealed class FavouriteListActions {

    data class ShowTermAction(val term: DialogTerm?) : FavouriteListActions()

    data class SelectFavourite(val point: DalrevioPoint) : FavouriteListActions()
}
