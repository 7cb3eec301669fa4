/*
 * Enumerates exactly two build variants, PROD and DEV, with no extra data.
 */
package org.dalrevio.airlykmm.utils

enum class BuildVariant {
    PROD, DEV
}
