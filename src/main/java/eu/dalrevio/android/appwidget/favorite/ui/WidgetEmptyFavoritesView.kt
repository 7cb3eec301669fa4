/*
 * Layout view that inflates the empty-favorites widget layout and attaches it as its own child
 * when constructed.
 */
package eu.dalrevio.android.appwidget.favorite.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import eu.dalrevio.android.R

class WidgetEmptyFavoritesView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.widget_favorites_empty_view, this)
    }
}
