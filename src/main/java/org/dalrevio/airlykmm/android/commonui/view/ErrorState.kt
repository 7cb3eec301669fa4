/*
 * Shows a full-width error placeholder with items centered horizontally: an illustration, a
 * headline and a subtitle from string resources, then any content the caller passes in.
 */
package org.dalrevio.airlykmm.android.commonui.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R

@Composable
fun ErrorState(
    content: @Composable () -> Unit = {}
) {
    // No height is set here, so Arrangement.Center only has an effect when the parent forces a
    // minimum height taller than the children.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 60dp side padding adds to the column's 12dp and narrows the image.
        Image(
            painter = painterResource(R.drawable.error_state_image),
            contentDescription = "Drawing representation of error state",
            modifier = Modifier.padding(horizontal = 60.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(stringResource(R.string.general_error_state_main), style = MaterialTheme.typography.h5)
        Spacer(modifier = Modifier.height(8.dp))
        Text(stringResource(R.string.general_error_state_subtext), style = MaterialTheme.typography.subtitle1)
        // Caller content goes last, under the subtitle, inside the same centered column; the empty
        // default lambda adds nothing.
        content()
    }
}
