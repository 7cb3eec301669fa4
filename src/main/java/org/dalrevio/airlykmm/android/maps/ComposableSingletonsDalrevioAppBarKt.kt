/*
 * Holds fixed composable icon lambdas that are built once, so callers pass the same instance on
 * every recomposition.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable

object ComposableSingletonsDalrevioAppBarKt {
  /**
   * lambda1 and lambda2 both draw the search icon, and lambda3 draws the close icon.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = {
      Icon(Icons.Default.Search, contentDescription = "Search icon")
  }

  @JvmField
  val lambda2: @Composable () -> Unit = {
      Icon(Icons.Default.Search, contentDescription = "Search icon")
  }

  @JvmField
  val lambda3: @Composable () -> Unit = {
      Icon(Icons.Default.Close, contentDescription = "Close icon")
  }
}
