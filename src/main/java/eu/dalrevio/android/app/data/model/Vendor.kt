/*
 * Enumerates two vendor values, GOOGLE and HUAWEI.
 */
package eu.dalrevio.android.app.data.model

enum class Vendor {
    GOOGLE,
    HUAWEI,
}
