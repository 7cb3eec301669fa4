package org.dalrevio.airlykmm.infrastructure.db

import app.cash.sqldelight.db.SqlDriver
import app.favourite.Database

/**
 * Only place the database is built; the caller supplies the driver.
 */
fun createDatabase(driver: SqlDriver): Database = Database(driver)
