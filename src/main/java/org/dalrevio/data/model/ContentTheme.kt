/*
 * Theme setting values; SYSTEM is a third choice beside LIGHT and DARK.
 */
package org.dalrevio.data.model

enum class ContentTheme {
    LIGHT,
    DARK,
    SYSTEM
}
