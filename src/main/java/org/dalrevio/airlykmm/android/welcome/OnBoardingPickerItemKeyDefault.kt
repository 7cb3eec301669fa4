/*
 * Returns null for any item it is given, whatever its type.
 */
package org.dalrevio.airlykmm.android.welcome

private object OnBoardingPickerItemKeyDefault : (Any) -> Any? {
    override fun invoke(item: Any): Any? {
        return null
    }
}
