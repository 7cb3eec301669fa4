/*
 * Converts a domain pollutant layer to its serializable key by name.
 */
@file:JvmName("IndexPollutantKt")

package org.dalrevio.airlykmm.infrastructure.model

import org.dalrevio.domain.model.PollutantLayer

fun PollutantLayer.toInternalType(): IndexPollutant {
    // valueOf throws IllegalArgumentException when no IndexPollutant has exactly this layer's
    // name.
    return IndexPollutant.valueOf(this.name)
}
