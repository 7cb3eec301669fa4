/*
 * Holds a marker list with an optional, possibly null time window.
 */
package org.dalrevio.data.model

import java.util.Date

data class MarkersResponse(val fromDateTime: Date?, val tillDateTime: Date?, val markers: List<Marker>)
