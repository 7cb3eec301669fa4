/*
 * Returns a click callback that runs onClickPollutionSource with type as its receiver.
 */
package org.dalrevio.airlykmm.android.report

import org.dalrevio.domain.model.PollutionSourceType

private fun reportPollutionSourceClick(
    onClickPollutionSource: (PollutionSourceType.() -> Unit),
    type: PollutionSourceType,
) = { onClickPollutionSource(type) }
