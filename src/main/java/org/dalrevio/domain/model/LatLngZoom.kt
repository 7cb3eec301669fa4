/*
 * Serializable map camera position; INIT centers on 0,0 at zoom 2.
 */
package org.dalrevio.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class LatLngZoom(
    val latitude: Double,
    val longitude: Double,
    val zoom: Double
) {
    companion object {
        val INIT = LatLngZoom(0.0, 0.0, 2.0)
    }
}
