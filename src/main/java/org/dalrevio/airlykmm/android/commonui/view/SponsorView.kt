/*
 * Renders one sponsor as a horizontal row: a tappable logo that Coil loads asynchronously, an
 * indicator for the state of that load, and a two-line text column. The isDalrevio flag decides
 * whether the sponsor name or the data-source label is the bold title, and the other becomes the
 * subtitle. Tapping the logo opens the sponsor link with an ACTION_VIEW intent when a link is
 * present.
 */
package org.dalrevio.airlykmm.android.commonui.view

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.ImagePainter
import coil.compose.rememberImagePainter
import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.model.SponsorItem

@Composable
fun SponsorView(
    modifier: Modifier = Modifier,
    sponsor: SponsorItem,
    isDalrevio: Boolean
) {
    // The context is captured during composition so that the click lambda can start an activity
    // later, outside composition.
    val context = LocalContext.current

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp)
    ) {
        val painter = rememberImagePainter(sponsor.logo)
        Image(
            painter = painter,
            contentDescription = "Sponsor logo",
            modifier = Modifier
                .height(50.dp)
                .clickable {
                    // A null link makes the tap do nothing.
                    sponsor.link?.let {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                    }
                }
        )
        // Reading painter.state subscribes this row to the image load, so it recomposes as the
        // state changes: a spinner while loading, nothing extra on success, and a placeholder icon
        // for any other state.
        when (painter.state) {
            is ImagePainter.State.Loading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterVertically))
            }
            is ImagePainter.State.Success -> {}
            else -> {
                Icon(Icons.Filled.ImageNotSupported, contentDescription = "Blank image")
            }
        }
        // Sponsor names are cut to 60 characters
        val name = sponsor.name.take(60) + if (sponsor.name.length > 60) " ..." else ""
        // Dalrevio sources put the name in bold on top, while other sources put the data-source label
        // on top and the name below.
        val title = if (isDalrevio) {
            name
        } else {
            stringResource(R.string.installation_details_data_source)
        }
        val subtitle = if (isDalrevio) {
            // The two string resources are joined directly, and no separator is inserted here.
            stringResource(R.string.installation_details_data_source) + stringResource(R.string.all_dalrevio)
        } else {
            name
        }
        Column(
            modifier = Modifier
                .padding(start = 24.dp, end = 16.dp)
        ) {
            // The title is bold whichever branch chose it, and the subtitle keeps the plain
            // subtitle2 style.
            Text(
                text = title,
                style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold)
            )

            Text(
                text = subtitle,
                style = MaterialTheme.typography.subtitle2
            )
        }
    }
}
