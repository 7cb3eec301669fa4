package org.dalrevio.airlykmm.android.favourite

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Label of the confirm button in the remove-favourite dialog, upper-cased and tinted with the theme color.
 */
internal val removeConfirmButtonContent: @Composable RowScope.() -> Unit = {
    val s =
        stringResource(org.dalrevio.airlykmm.android.R.string.dashboard_favorite_remove_dialog_confirm_button).uppercase()
    Text(s, color = MaterialTheme.colors.primary)
}

/**
 * Label of the cancel button in the remove-favourite dialog, upper-cased and tinted with the theme color.
 */
internal val removeCancelButtonContent: @Composable RowScope.() -> Unit = {
    val s =
        stringResource(org.dalrevio.airlykmm.android.R.string.cancel).uppercase()
    Text(s, color = MaterialTheme.colors.primary)
}

/**
 * Body text of the remove-favourite dialog.
 */
internal val removeDialogTextContent: @Composable () -> Unit = {
    Text(stringResource(org.dalrevio.airlykmm.android.R.string.dashboard_favorite_remove_dialog_text))
}
