// Host side: drawing, which Android does each frame and Robolectric doesn't (it lays windows out but never
// draws them). Coil's ImagePainter starts its request only once it has been drawn (it takes the size from
// the draw), so without this no image loads. Robolectric's legacy Bitmap also lacks the ColorSpace overload
// that Compose's vectors draw through: tests in the legacy graphics mode add ShadowDrawnBitmap.
package run

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.util.DisplayMetrics
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyBitmap

/** Draws the resumed activities' windows once, as a frame on a device. */
fun drawWindows() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).map { it.window.decorView }
    .filter { it.width > 0 && it.height > 0 }
    .forEach { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

@Implements(Bitmap::class)
class ShadowDrawnBitmap : ShadowLegacyBitmap() {
    companion object {
        @JvmStatic
        @Implementation
        fun createBitmap(display: DisplayMetrics?, width: Int, height: Int, config: Bitmap.Config, hasAlpha: Boolean, colorSpace: ColorSpace): Bitmap =
            Bitmap.createBitmap(display, width, height, config, hasAlpha)
    }
}
