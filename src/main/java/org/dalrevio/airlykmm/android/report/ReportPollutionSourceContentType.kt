/*
 * Turns a per-item content-type function into an index-based one by looking up items[index].
 */
package org.dalrevio.airlykmm.android.report

private fun <T> reportPollutionSourceContentType(
    contentType: (item : T) -> Any?,
    items: Array<out T>,
): (index : Int) -> Any? {
    return { index -> contentType.invoke(items[index]) }
}
