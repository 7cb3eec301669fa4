/*
 * Receives each pollutant layer and turns label visibility on in the favorite repository only when
 * the layer is PM and the new-UI preference is set, otherwise off.
 */
package eu.dalrevio.android.main.favorites

import eu.dalrevio.android.R
import kotlinx.coroutines.flow.FlowCollector
import org.dalrevio.data.model.PollutantLayer

class PollutantCollector(private val fragment: FavoritesFragment) : FlowCollector<PollutantLayer> {

    override suspend fun emit(value: PollutantLayer) {
        if (value == PollutantLayer.PM && fragment.sharedPreferences
                .getBoolean(fragment.getString(R.string.key_new_ui_switch), false)) {
            fragment.favoriteStore.repository.updateLabelVisibility(true)
        } else {
            fragment.favoriteStore.repository.updateLabelVisibility(false)
        }
    }
}
