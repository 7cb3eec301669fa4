/*
 * Turns an item-key function into an index-based one; an index outside items throws.
 */
package org.dalrevio.airlykmm.android.report

private fun <T> reportPollutionSourceItemKeyOf(
    key: ((item : T) -> Any),
    items: Array<out T>,
): (index : Int) -> Any? {
    return { index -> key.invoke(items[index]) }
}
