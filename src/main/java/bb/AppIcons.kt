package bb

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.graphics.vector.ImageVector

// The app's icon set, as the welcome screens name it.
object AppIcons {
    val close: ImageVector get() = Icons.Filled.Close
}
