/*
 * Registers the database and the data stores and preferences built around it as Koin singletons,
 * so each container hands out one shared instance of each. Every get() resolves an argument by its
 * expected type from the loaded modules.
 */
package org.dalrevio.airlykmm.infrastructure.di

import org.dalrevio.airlykmm.infrastructure.datastore.FavouriteDataStore
import org.dalrevio.airlykmm.infrastructure.datastore.ReportedLocationDataStore
import org.dalrevio.airlykmm.infrastructure.datastore.UserPreferencesImpl
import org.dalrevio.airlykmm.infrastructure.db.createDatabase
import org.dalrevio.airlykmm.utils.ioDispatcherQualifier
import org.dalrevio.domain.contracts.UserPreferences
import org.koin.dsl.module

val databaseModule = module {
    // The SqlDriver passed to createDatabase must be bound in some loaded module, or this
    // resolution fails.
    single { createDatabase(get()) }
    // The second argument is looked up under ioDispatcherQualifier, so a binding with that
    // qualifier must exist.
    single<FavouriteDataStore> { FavouriteDataStore.Impl(get(), get(ioDispatcherQualifier)) }
    single<ReportedLocationDataStore> { ReportedLocationDataStore.Impl(get()) }
    single<UserPreferences> { UserPreferencesImpl(get()) }
}
