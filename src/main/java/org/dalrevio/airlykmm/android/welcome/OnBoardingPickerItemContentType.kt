/*
 * Turns an item content-type function into an index-based one by looking each index up in items.
 */
package org.dalrevio.airlykmm.android.welcome

private class OnBoardingPickerItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: Array<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
