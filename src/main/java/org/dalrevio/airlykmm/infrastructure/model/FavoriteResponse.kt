package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

/**
 * The installationId may be null. The mapper then marks the point as Dalrevio and ignores data.dalrevio.
 */
@Serializable
data class FavoriteResponse(val latitude: Double,
                                     val longitude: Double,
                                     val installationId: Int?,
                                     val data: FavoriteResponseData
)
