/*
 * Table name shared by the entity declaration and the DAO query.
 */
package org.dalrevio.airlykmm.android.legacy.database

const val FAVORITES_TABLE = "favorites"
