/*
 * Wraps a SqlDriver in the generated AppDatabase so callers get typed database access.
 */
package org.dalrevio.airlykmm.infrastructure.db

import com.squareup.sqldelight.db.SqlDriver
import db.AppDatabase

fun createDatabase(driver: SqlDriver): AppDatabase = AppDatabase(driver)
