/*
 * Pairs a layer colour id with a list of integer point pairs.
 */
package org.dalrevio.data.model

data class TileLayer(
    val layerColorId: Int,
    val points: List<Pair<Int, Int>>
)
