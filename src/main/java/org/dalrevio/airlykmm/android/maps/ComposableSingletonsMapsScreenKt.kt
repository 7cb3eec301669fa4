/*
 * Holds fixed composable content for the maps screen: a my-location icon and a logo image meant to
 * sit inside a row.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme

object ComposableSingletonsMapsScreenKt {
  @JvmField
  val lambda1: @Composable () -> Unit = {
      Icon(Icons.Default.MyLocation, contentDescription = "My location  button")
  }

  /**
   * The receiver is RowScope, so this can only be used as row content; the logo is picked on each
   * composition, white in dark theme and blue otherwise.
   */
  @JvmField
  val lambda2: @Composable RowScope.() -> Unit = {
      Image(
          painter = painterResource(if (isAppInDarkTheme()) R.drawable.ic_dalrevio_logo_white else R.drawable.ic_dalrevio_logo_blue),
          contentDescription = "Dalrevio logo"
      )
  }
}
