/*
 * A single shared callback object that does nothing when invoked.
 */
package org.dalrevio.airlykmm.android.ranking

private object EmptyCityHistoricalMeasurementsAction : () -> Unit {
    override fun invoke() = Unit
}
