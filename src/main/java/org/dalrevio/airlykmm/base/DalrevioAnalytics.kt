/*
 * Receives user properties and events forwarded by KMMAnalytics to each registered backend.
 */
package org.dalrevio.airlykmm.base

interface DalrevioAnalytics {
    fun setUserProperty(property: String, value: String?)
    fun logEvent(event: String, params: Map<String, Any?>?)
}
