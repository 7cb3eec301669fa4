/*
 * A favorite toggle that starts hidden, reports user toggles as an observable, and slides sideways
 * out of view and back in. render checks its branches in order and maps each state to one of four
 * outcomes. After the error check, an enabled state with a non-null favorite takes one of the two
 * middle branches, and every other state takes the last one.
 */
package eu.dalrevio.android.main.home.favored

import android.content.Context
import android.support.design.widget.CheckBoxImageButton
import android.util.AttributeSet
import android.view.View
import c8.FavoredSideEffect
import eu.dalrevio.android.app.facade.TooManyFavoritesException
import g.CheckedStateObservable
import i.hide
import i.show
import j5.SlideOutEndAction
import jb.showFavoriteLimit
import jd.Observable
import o7.SlideInEndAction
import rb.FavoredView
import rb.FavoredViewState
import rb.NoOpAction
import rb.ShowCheckedAction

class HomeFavoredView(context: Context, attrs: AttributeSet) : CheckBoxImageButton(context, attrs), FavoredView {

    init {
        hide()
    }

    // The first emission is the initial state, not a user change
    override fun observeFavored(): Observable<Boolean> =
        CheckedStateObservable(this, false, 2).skip(1).doOnNext(FavoredSideEffect(this))

    fun slideOut(onEnd: () -> Unit) {
        // Clicks are turned off first so the button can't be toggled while it moves, and it is
        // shifted by exactly its own width.
        isClickable = false
        animate().translationX(width.toFloat()).withEndAction(SlideOutEndAction(this, onEnd)).start()
    }

    fun slideIn() {
        show()
        animate().translationX(0.toFloat()).withEndAction(SlideInEndAction(this)).start()
    }

    override fun render(favoredViewState: FavoredViewState) {
        isEnabled = favoredViewState.enabled
        val error = favoredViewState.error
        if (error is TooManyFavoritesException) {
            showFavoriteLimit(this, error.favoriteCount)
            setCheckedWithoutNotification(favoredViewState.checked)
        } else if (favoredViewState.enabled && favoredViewState.animated && favoredViewState.favorite != null) {
            slideOut(ShowCheckedAction(this, favoredViewState.checked))
        } else if (favoredViewState.enabled && !favoredViewState.animated && favoredViewState.favorite != null) {
            setCheckedAnimated(favoredViewState.checked)
        } else if (!favoredViewState.enabled || favoredViewState.favorite == null) {
            slideOut(NoOpAction)
        }
    }

    fun setCheckedAnimated(checked: Boolean) {
        // The button slides in only when it isn't already visible, and the checked value is set
        // right away rather than after the slide ends.
        if (visibility != View.VISIBLE) {
            slideIn()
        }
        setCheckedWithoutNotification(checked)
    }
}
