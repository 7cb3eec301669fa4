/*
 * Shows an air quality index value, followed by the name of the index type that LocalIndexType
 * currently provides, in one bottom-aligned row.
 */
package org.dalrevio.airlykmm.android.commonui.text

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.commonui.LocalIndexType

@Composable
fun IndexValueRow(
    modifier: Modifier,
    indexValue: Int?
) {
    // Read from the composition local, so the unit label follows whichever index type an ancestor
    // provides rather than a parameter.
    val index = LocalIndexType.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // When indexValue is null, the row stays empty and neither the number nor the index name
        // is drawn.
        indexValue?.let {
            Text(
                text = it.toString(),
                style = MaterialTheme.typography.h4
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = index.simpleName,
                style = MaterialTheme.typography.h5
            )
        }
    }
}
