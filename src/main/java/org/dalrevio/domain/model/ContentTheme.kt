/*
 * Lists the three content theme options a setting can hold.
 */
package org.dalrevio.domain.model

enum class ContentTheme {
    LIGHT, DARK, SYSTEM
}
