/*
 * A function object whose every call just runs the given dismiss callback.
 */
package org.dalrevio.airlykmm.android.ranking

class RankingMethodologyDialogDismiss(private val dismissDialog: () -> Unit) : () -> Unit {
    override fun invoke() {
        dismissDialog()
    }
}
