/*
 * Immutable record tying a subscription id to its last update time.
 */
package org.dalrevio.airlykmm.android.legacy.database

import java.util.Date

data class SensorSubscriptionDb(
    val id: String,
    val lastUpdate: Date,
)
