/*
 * Registers Android view models, WorkManager workers and a legacy Room database with Koin. Workers
 * get the Android context, the first parameter passed in when they are created, and other
 * dependencies resolved from the container. The legacy database and its DAO are registered only if
 * the old database file exists when this module is built.
 */
package org.dalrevio.airlykmm.android.di

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.dalrevio.airlykmm.android.MainViewModel
import org.dalrevio.airlykmm.android.legacy.LegacyDatabaseMigrationUseCase
import org.dalrevio.airlykmm.android.legacy.database.FavoriteDao
import org.dalrevio.airlykmm.android.legacy.database.FavoriteDatabase
import org.dalrevio.airlykmm.android.notification.FavouriteNotificationWorker
import org.dalrevio.airlykmm.android.notification.NearbyLocationNotificationWorker
import org.dalrevio.airlykmm.android.widget.currentlocation.CurrentLocationWidgetWorker
import org.dalrevio.airlykmm.android.widget.favorite.FavoriteConfigurationViewModel
import org.dalrevio.airlykmm.android.widget.favorite.SmallWidgetWorker
import org.dalrevio.airlykmm.getAppContext
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.workmanager.dsl.worker
import org.koin.dsl.module

/**
 * One name is used by both the file-existence check and the Room builder, so both point to the
 * same file.
 */
const val LEGACY_DB_FILE = "Sugar.db"

val androidModule = module {
    viewModel { MainViewModel(get(), get()) }
    viewModel { FavoriteConfigurationViewModel(get(), get()) }
    // `it.get()` takes the first parameter supplied when the worker is created; the remaining
    // `get()` calls resolve from the container.
    worker { CurrentLocationWidgetWorker(androidContext(), it.get(), get(), get()) }
    worker { SmallWidgetWorker(androidContext(), it.get(), get(), get()) }
    worker { NearbyLocationNotificationWorker(androidContext(), it.get(), get(), get()) }
    worker { FavouriteNotificationWorker(androidContext(), it.get(), get(), get(), get()) }

    // The legacy database is only registered when its file is still on the device
    if (getAppContext().getDatabasePath(LEGACY_DB_FILE).exists()) {
        // The check runs once, when the module value is built.
        single { provideDatabase(androidContext()) }
        single { provideFavoriteDao(get()) }
    }

    single {
        LegacyDatabaseMigrationUseCase(
            legacyDao = get(),
            migrateLegacy = get()
        )
    }
}

/**
 * Adds `showLabel` with a default of 0, so existing rows get a value that satisfies NOT NULL.
 */
private val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE favorites  ADD COLUMN showLabel INTEGER DEFAULT 0 NOT NULL")
    }
}

/**
 * A 6→7 upgrade runs MIGRATION_6_7. Any other version change drops and recreates the tables,
 * losing stored favorites.
 */
internal fun provideDatabase(context: Context): FavoriteDatabase {
    return Room.databaseBuilder(context, FavoriteDatabase::class.java, LEGACY_DB_FILE)
        .addMigrations(MIGRATION_6_7)
        .fallbackToDestructiveMigration()
        .build()
}

/**
 * The DAO comes from the single database instance registered above.
 */
internal fun provideFavoriteDao(database: FavoriteDatabase): FavoriteDao =
    database.favoriteDao()
