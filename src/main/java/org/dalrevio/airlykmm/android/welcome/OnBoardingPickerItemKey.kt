/*
 * Maps an index to its item's key through items, so the index must be in range.
 */
package org.dalrevio.airlykmm.android.welcome

private class OnBoardingPickerItemKey(
    private val key: (Any) -> Any,
    private val items: Array<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
