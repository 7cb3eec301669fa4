/*
 * Holds notification settings together: increase and decrease flags, threshold text for each
 * direction, integer ids and an air quality index type.
 */
package org.dalrevio.airlykmm.usecases

import org.dalrevio.domain.model.AirQualityIndex

/**
 * As a data class, two instances with equal field values compare equal.
 */
internal data class NotificationParams(
        val increase: Boolean,
        val decrease: Boolean,
        val thresholdDecrease: String,
        val thresholdIncrease: String,
        val ids: List<Int>,
        val indexType: AirQualityIndex
)
