/*
 * Holds one forecast entry whose color, date and index value may each be null.
 */
package org.dalrevio.data.model

import java.util.Date

data class Forecast(
    val color: String?,
    val date: Date?,
    val indexValue: Double?
)
