/*
 * Creates a new Compose state that holds no map point, and each call returns a separate holder.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DetailScreenDataInitializer: Function0<MutableState<DalrevioMapPoint?>> {

    override fun invoke(): MutableState<DalrevioMapPoint?> =
        mutableStateOf(null)
}
