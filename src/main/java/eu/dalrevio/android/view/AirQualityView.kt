/*
 * Shows an air-quality number as large centred text on a background of the given colour. It
 * redraws whenever value or color is assigned, and saves both in a Bundle that wraps the parent's
 * state.
 */
package eu.dalrevio.android.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.d_2
import eu.dalrevio.android.R
import kotlin.properties.Delegates

class AirQualityView(context: Context, attrs: AttributeSet?) : d_2(context, attrs) {

    /**
     * Observers fire only on assignment, so the initial −1 and grey are not drawn until one
     * property is set.
     */
    var value: Int by Delegates.observable(-1) { _, _, newValue -> updateDisplay(newValue, color) }
    var color: String by Delegates.observable("#909999") { _, _, newValue -> updateDisplay(value, newValue) }

    init {
        this.gravity = Gravity.CENTER
        this.setTextAppearance(R.style.TextAppearance_AppCompat_Large_Inverse)
    }

    private fun updateDisplay(valueParameter: Int, colorParameter: String) {
        // Both −1 and 0 are shown as a dash.
        text = if (valueParameter == -1 || valueParameter == 0) "-" else valueParameter.toString()
        setBackgroundColor(Color.parseColor(colorParameter))
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A non-Bundle state goes to the parent unchanged.
        super.onRestoreInstanceState((state as? Bundle)?.getParcelable<Parcelable>("superState") ?: state)
        (state as? Bundle)?.apply {
            // value is assigned first, so one redraw uses the old colour before color is restored.
            value = getInt("value")
            color = getString("color", "#909999")
        }
    }

    override fun onSaveInstanceState(): Parcelable? =
        super.onSaveInstanceState().let { superValue ->
            return@let Bundle().apply {
                putParcelable("superState", superValue)
                putInt("value", value)
                putString("color", color)
            }
        }
}
