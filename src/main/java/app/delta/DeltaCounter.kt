/*
 * Holds one mutable integer count, which starts at zero.
 */
package app.delta

data class DeltaCounter(
    var count: Int = 0,
)
