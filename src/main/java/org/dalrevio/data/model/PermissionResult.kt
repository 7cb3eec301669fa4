/*
 * Three-way permission outcome; @Keep stops shrinking tools removing or renaming it.
 */
package org.dalrevio.data.model

import androidx.annotation.Keep

@Keep
enum class PermissionResult {
  DENIED,
  SHOW_DIALOG,
  GRANTED
}
