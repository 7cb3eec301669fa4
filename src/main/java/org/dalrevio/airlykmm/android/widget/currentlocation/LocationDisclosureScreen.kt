/*
 * Lays out a full-screen column with a titled message, an image and one button, and hands each
 * button press to the caller through onButtonClicked. The screen keeps no state of its own. One
 * flag, taken from the device's API level, is computed once in LocationDisclosureScreen and passed
 * down to LocationTitle, so the title and the message always switch together between their
 * background and plain string resources.
 */
package org.dalrevio.airlykmm.android.widget.currentlocation

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R

@Composable
fun LocationDisclosureScreen(onButtonClicked: () -> Unit) {
  // Build.VERSION_CODES.Q is API level 29, so devices on Android 10 or newer get the background
  // variants of the texts and older devices get the plain ones.
  val isBackground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
  val message =
    if (isBackground) stringResource(R.string.location_background_disclosure_message)
    else stringResource(R.string.location_disclosure_message)
  // SpaceAround splits the leftover height evenly around the children, inside a 32dp margin on
  // every side.
  Column(
    modifier = Modifier.fillMaxSize().padding(32.dp),
    verticalArrangement = Arrangement.SpaceAround,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    LocationTitle(isBackground)
    Text(
      text = message,
      style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onBackground)
    )
    Image(
      painter = painterResource(R.drawable.current_location_image),
      contentDescription = "Drawing representation of current location",
      modifier = Modifier.padding(horizontal = 40.dp)
    )
    // Adds a fixed 16dp gap above the button, on top of the space that SpaceAround already gives.
    Spacer(modifier = Modifier.height(16.dp))
    // The click only calls the callback, so the caller decides what happens next.
    Button(
      onClick = { onButtonClicked() },
      modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
    ) {
      Text(stringResource(R.string.location_button))
    }
  }
}

@Composable
private fun LocationTitle(isBackground: Boolean) {
  Row(verticalAlignment = Alignment.CenterVertically) {
    Icon(
      imageVector = Icons.Default.LocationOn,
      contentDescription = "Location icon",
      tint = MaterialTheme.colors.onBackground,
    )
    Text(
      if (isBackground) stringResource(R.string.location_background_title)
      else stringResource(R.string.location_title),
      modifier = Modifier.padding(start = 16.dp),
      style = MaterialTheme.typography.h6.copy(
        color = MaterialTheme.colors.onBackground,
        fontWeight = FontWeight.Bold
      )
    )
  }
}
