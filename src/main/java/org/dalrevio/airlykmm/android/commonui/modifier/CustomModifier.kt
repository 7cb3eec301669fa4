/*
 * Chains an alpha and a pointer handler only while locked, so unlocking drops both and leaves the
 * receiver untouched.
 */
package org.dalrevio.airlykmm.android.commonui.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

// Dims the element and swallows every pointer event before its children can handle it.
fun Modifier.lockElement(locked: Boolean): Modifier {
    return if (locked) {
        this.alpha(0.3f).pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    // The Initial pass reaches this element before its descendants, so consuming
                    // here blocks handlers inside the element.
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    event.changes.forEach {
                        it.consume()
                    }
                }
            }
        }
    } else {
        this
    }
}
