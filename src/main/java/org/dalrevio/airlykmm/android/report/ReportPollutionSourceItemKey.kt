/*
 * Ignores the item it is given and always returns null, whatever that item is.
 */
package org.dalrevio.airlykmm.android.report

private fun reportPollutionSourceItemKey(item: Any?): Any? = null
