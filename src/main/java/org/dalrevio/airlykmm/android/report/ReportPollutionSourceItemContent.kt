package org.dalrevio.airlykmm.android.report

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import org.dalrevio.domain.model.PollutionSourceType

// One list row per pollution source; the click callback is remembered per source.
internal fun LazyListScope.reportPollutionSourceItems(
    items: Array<PollutionSourceType>,
    onClickPollutionSource: (PollutionSourceType) -> Unit
) {
    // No key is passed, so rows are identified by position rather than by source.
    items(items) { value ->
        val callback = remember(onClickPollutionSource, value) {
            { onClickPollutionSource(value) }
        }
        // The remembered lambda keeps the same instance while the callback and source are
        // unchanged, so the row gets an equal parameter on recomposition.
        PollutionSourceItem(value, callback)
    }
}
