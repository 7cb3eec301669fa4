/*
 * Inflates favorites_empty_view directly into this ConstraintLayout, so the layout's views become
 * its own children.
 */
package eu.dalrevio.android.main.favorites

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import eu.dalrevio.android.R

class EmptyFavoritesView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.favorites_empty_view, this)
    }
}
