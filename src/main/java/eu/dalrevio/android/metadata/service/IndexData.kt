/*
 * Holds one named index and the list of levels it defines.
 */
package eu.dalrevio.android.metadata.service

import androidx.annotation.Keep

@Keep
data class IndexData(
        val name: String,
        val levels: List<LevelData>
)
