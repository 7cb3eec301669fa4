/*
 * Shows a scrollable list with one view per AirlypediaItemType. On first creation it scrolls to
 * the item named by the "itemType" intent extra. Because a child's position is only known after
 * layout, the scroll runs either at once, if the container is already laid out, or from a one-shot
 * layout listener.
 */
package eu.dalrevio.android.airlypedia

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import eu.dalrevio.android.R
import extensions.setSupportActionBarWithTitle
import widget.WorkingNestedScrollView

class AirlypediaActivity : AppCompatActivity() {
    /**
     * Passed to setSupportActionBarWithTitle as the setup step applied to the toolbar's action
     * bar.
     */
    object ActionBarConfigurator : (ActionBar) -> Unit {
        override fun invoke(actionBar: ActionBar) {
            actionBar.m(true)
            actionBar.n(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.airlypedia_activity)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBarWithTitle(toolbar, R.string.airlypedia_title, ActionBarConfigurator)

        // Adds views in enum declaration order, so that order is the on-screen order.
        AirlypediaItemType.values().forEach { findViewById<LinearLayout>(R.id.itemContainer).addView(AirlypediaItemView(this).apply { item = it }) }

        // Only runs on a fresh start, not when the activity is recreated with saved state.
        if (savedInstanceState == null) {
            // A missing extra gives a null type. If no view matches, nothing scrolls.
            val onItemContainerLaidOutCallback = {
                val type = intent.getSerializableExtra("itemType") as AirlypediaItemType?
                val childView = findItemView(this, type)
                if (childView != null) {
                    val scrollView = findViewById<WorkingNestedScrollView>(R.id.nestedScrollView)
                    // The child's y is its offset inside the container, used here as the scroll
                    // target.
                    scrollView.scrollTo(0, childView.y.toInt())
                }
                Unit
            }

            val itemContainer = findViewById<LinearLayout>(R.id.itemContainer)
            // Before layout, the children's y values are not yet final, so scrolling now could
            // land at the wrong place.
            if (!itemContainer.isLaidOut || itemContainer.isLayoutRequested) {
                itemContainer.addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {
                            // Removed before the callback runs, so the scroll happens on the first
                            // layout only and not on later relayouts.
                            view.removeOnLayoutChangeListener(this)
                            onItemContainerLaidOutCallback()
                        }
                    },
                )
            } else {
                onItemContainerLaidOutCallback()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves like back.
        onBackPressed()
        return true
    }

    companion object {
        /**
         * Scans the container's children in order and returns the first whose item equals type, or
         * null. Each child is cast to AirlypediaItemView, so any other child type would throw.
         */
        fun findItemView(
            activity: AirlypediaActivity,
            type: AirlypediaItemType?,
        ): View? {
            return (0 until activity.findViewById<LinearLayout>(R.id.itemContainer).childCount)
                .map { activity.findViewById<LinearLayout>(R.id.itemContainer).getChildAt(it) as AirlypediaItemView }
                .firstOrNull { it.item == type }
        }
    }
}
