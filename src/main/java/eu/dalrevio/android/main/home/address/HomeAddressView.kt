/*
 * Shows the home screen's address line and its icon, inflating the home_address_view layout into
 * this ConstraintLayout once at construction. Each render call first starts a delayed transition
 * limited to the address text and icon, then updates both from the state, so the switch from the
 * old content to the new one is animated.
 */
package eu.dalrevio.android.main.home.address

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import eu.dalrevio.android.R
import i.hide
import i.show
import p4.FadeIn
import p4.TransitionGroup
import qb.AddressView
import qb.AddressViewState

class HomeAddressView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), AddressView {

    init {
        View.inflate(context, R.layout.home_address_view, this)
    }

    override fun render(addressViewState: AddressViewState) {
        // Only the address text and its icon take part in the transition
        val transitionBlock: Transition.() -> Unit = {
            addTarget(findViewById<TextView>(R.id.address))
            addTarget(findViewById<ImageView>(R.id.addressIcon))
        }
        val transition: TransitionSet = TransitionGroup()
        // Child transitions of the set run at the same time rather than one after another.
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER)
        transition.transitionBlock()
        transition.addTransition(FadeIn())
        // This has to come before the view changes below, because the framework records the
        // current layout here and animates toward whatever is set afterwards.
        TransitionManager.beginDelayedTransition(this, transition)

        // A current location takes precedence: neither the address string nor showLogo is read in
        // that case.
        if (addressViewState.isCurrent) {
            findViewById<TextView>(R.id.address).setText(R.string.home_location_current)
            findViewById<ImageView>(R.id.addressIcon).setImageResource(R.drawable.home_indicator_current_selected)
            findViewById<ImageView>(R.id.addressIcon).show()
        } else {
            findViewById<TextView>(R.id.address).text = addressViewState.address
            if (addressViewState.showLogo) {
                findViewById<ImageView>(R.id.addressIcon).setImageResource(R.drawable.logo_dalrevio_icon)
                findViewById<ImageView>(R.id.addressIcon).show()
            } else {
                findViewById<ImageView>(R.id.addressIcon).hide()
            }
        }
    }
}
