/*
 * Renders a Boolean as "1" when true and "0" when false.
 */
package org.dalrevio.airlykmm.utils

val Boolean.toBinary get() = if (this) "1" else "0"
