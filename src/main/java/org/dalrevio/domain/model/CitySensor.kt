/*
 * Holds one sensor's nullable index value, its address and its installation id.
 */
package org.dalrevio.domain.model

data class CitySensor(val indexValue: IndexValue?, val address: String, val installationId: Int)
