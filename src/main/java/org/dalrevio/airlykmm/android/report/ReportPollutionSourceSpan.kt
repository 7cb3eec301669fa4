/*
 * Converts a per-item grid span function into an index-based one for a lazy grid.
 */
package org.dalrevio.airlykmm.android.report

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private fun <T> reportPollutionSourceSpan(
    span: LazyGridItemSpanScope.(item : T) -> GridItemSpan,
    items: Array<out T>,
): LazyGridItemSpanScope.(index : Int) -> GridItemSpan {
    // The grid's LazyGridItemSpanScope is passed through as this, so the item span runs in that
    // same scope.
    return { index -> span.invoke(this, items[index]) }
}
