/*
 * Adapts a Boolean callback to Compose state, so each call sets whether the permission dialog is
 * shown.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.runtime.MutableState

internal class PermissionDialogVisibilityListener(
    private val permissionDialogVisibility: MutableState<Boolean>
) : Function1<Boolean, Unit> {

    override fun invoke(visible: Boolean) {
        permissionDialogVisibility.value = visible
    }
}
