/*
 * Holds a saved location with its index value, address, optional temperature and last notification
 * count.
 */
package org.dalrevio.domain.model

data class FavouriteItem(
        val dalrevioPoint: DalrevioPoint,
        val indexValue: IndexValue,
        val address: String,
        val temperature: TemperatureValue? = null,
        val lastNotification: Int = 0
) {

        /**
         * True only when there is neither a reading nor an installation behind the point.
         */
        val noDataAvailable: Boolean
                get() = indexValue.rawIndex == null && dalrevioPoint.installationId == null

        /**
         * A reading with no installation behind it counts as interpolated.
         */
        val isInterpolated: Boolean
                get() = dalrevioPoint.installationId == null && indexValue.rawIndex != null
}
