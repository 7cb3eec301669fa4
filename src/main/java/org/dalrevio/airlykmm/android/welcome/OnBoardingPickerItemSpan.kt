/*
 * Turns an item span function into the index-based form a lazy grid calls, passing the grid's span
 * scope through unchanged along with the item at that index.
 */
package org.dalrevio.airlykmm.android.welcome

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class OnBoardingPickerItemSpan(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: Array<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The item's span; the index must lie within items.
        return span.invoke(scope, items[index])
    }
}
