/*
 * Fans each analytics call out to every registered listener, in the order they were added. The
 * list is process-wide, so listeners stay registered until removeListener is called.
 */
package org.dalrevio.airlykmm.base

object KMMAnalytics {
    /**
     * Adding the same listener twice makes it receive each call twice, and one removeListener call
     * removes only one copy.
     */
    private val listeners = ArrayList<DalrevioAnalytics>()

    fun removeListener(listener: DalrevioAnalytics) {
        listeners.remove(listener)
    }

    fun addListener(listener: DalrevioAnalytics) {
        listeners.add(listener)
    }

    fun setUserProperty(name: String, value: String?) {
        listeners.forEach {
            it.setUserProperty(name, value)
        }
    }

    fun logEvent(name: String, params: Map<String, Any?>? = null) {
        listeners.forEach {
            it.logEvent(name, params)
        }
    }
}
