/*
 * A Float property delegate that invalidates its RainDropsView after every assignment, even when
 * the new value equals the old one.
 */
package eu.dalrevio.android.main.home.measurements.chart

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class ValueObserver(
        private val defaultValue: Float,
        initialValue: Float,
        private val view: RainDropsView
) : ObservableProperty<Float>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {
        view.invalidate()
    }
}
