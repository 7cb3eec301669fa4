/*
 * Treats a missing integer as zero: null gives 0 and 5 stays 5.
 */
package org.dalrevio.airlykmm.android.utils

fun zeroWhenNull(integer: Int?): Int = integer ?: 0
