/*
 * One named index reading; value, description, advice and color may be null.
 */
package org.dalrevio.data.model

import androidx.annotation.Keep

@Keep
data class MeasurementIndex(val name: String, val value: Double?, val level: String, val description: String?,
                            val advice: String?, val color: String?)
