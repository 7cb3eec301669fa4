/*
 * Shows a Compose alert dialog saying location access was denied, with a button that leads to this
 * app's system settings page. Every way of closing it (tapping outside, cancel, or the settings
 * button) reports false through the visibility callback, so the caller keeps the shown state. The
 * settings button hides the dialog before it launches the settings screen.
 */
package org.dalrevio.airlykmm.android.commonui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import java.util.Locale
import org.dalrevio.airlykmm.android.R

@Composable
fun LocationPermissionDeniedDialog(
  visibility: (Boolean) -> Unit,
) {
  // The context is read here during composition because the click lambdas run later, outside
  // composition, where LocalContext.current cannot be read.
  val context = LocalContext.current
  AlertDialog(
    onDismissRequest = { visibility(false) },
    confirmButton = {
      TextButton(
        onClick = {
          visibility(false)
          openSettings(context)
        }
      ) {
        // Locale.ROOT keeps the uppercasing independent of the device locale, so a Turkish locale
        // does not turn i into a dotted İ.
        Text(
          stringResource(R.string.settings_title).uppercase(Locale.ROOT),
          color = MaterialTheme.colors.onSurface
        )
      }
    },
    dismissButton = {
      TextButton(onClick = { visibility(false) }) {
        Text(
          stringResource(R.string.cancel).uppercase(Locale.ROOT),
          color = MaterialTheme.colors.onSurface
        )
      }
    },
    title = {
      Text(text = stringResource(R.string.home_location_access_denied_title))
    },
    text = {
      Text(text = stringResource(R.string.home_location_access_denied_description))
    }
  )
}

// Opens the system settings screen of this app, where the location permission can be granted.
fun openSettings(context: Context) {
  val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
  // The settings screen reads a package:<name> URI to pick which app's details page to show.
  val uri: Uri = Uri.fromParts("package", context.packageName, null)
  intent.data = uri
  context.startActivity(intent)
}
