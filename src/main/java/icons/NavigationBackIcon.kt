/*
 * Hands back the filled Material back arrow, the same vector on every call.
 */
package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.ui.graphics.vector.ImageVector

fun navigationBackIcon(): ImageVector = Icons.Filled.ArrowBack
