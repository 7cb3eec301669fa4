/*
 * Creates, opens and validates an SQLite schema of two tables, appwidget_data_cache and favorites,
 * and hands out one lazily built instance of each of its two DAO types. f builds a RoomOpenHelper
 * whose anonymous delegate holds the CREATE and DROP statements, the per-open steps and the layout
 * check in g. It then turns that helper into the real open helper through the factory held by the
 * configuration. e tracks both table names with an InvalidationTracker. The two DAO getters share
 * the instance monitor and volatile fields, so concurrent callers receive the same DAO object.
 */
package eu.dalrevio.android.app.favorite.room;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import appwidgetcache.AppWidgetDataDao;
import appwidgetcache.AppWidgetDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.dalrevio.newui_temp.favorite.dao.FavoriteDao;
import org.dalrevio.newui_temp.favorite.dao.FavoriteDao_Impl;

public final class FavoriteDatabase_Impl extends FavoriteDatabase {

    /**
     * Cached DAO instances, null until first requested; volatile so the unsynchronized null check
     * in each getter sees an instance fully published by another thread.
     */
    public volatile AppWidgetDataDao appWidgetDataDao;
    public volatile FavoriteDao favoriteDao;

    @Override
    public InvalidationTracker e() {
        // Both maps are empty, so no extra table mappings and no view-to-table entries are
        // supplied; only the two table names passed at the end are tracked.
        HashMap<String, String> hashMap = new HashMap(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "appwidget_data_cache", "favorites");
    }

    @Override
    public SupportSQLiteOpenHelper f(DatabaseConfiguration databaseConfig) {
        // The first hash handed to RoomOpenHelper is the same string that a writes into
        // room_master_table, so a database created by a carries the identity this helper compares
        // against; 7 is the version given to the delegate.
        RoomOpenHelper openHelper = new RoomOpenHelper(databaseConfig, new RoomOpenHelper.Delegate(7) {
            // Stores the opened database in a_4 before calling i, then passes the database to each
            // entry of h in list order.
            @Override
            public void d(SupportSQLiteDatabase database) {
                FavoriteDatabase_Impl.this.a_4 = database;
                FavoriteDatabase_Impl.this.i(database);
                List<RoomDatabase.Callback> list = FavoriteDatabase_Impl.this.h;
                if (list != null) {
                    // The size is read once before looping, while each element is fetched again
                    // from h by index.
                    int size = list.size();
                    for (int index = 0; index < size; index++)
                        FavoriteDatabase_Impl.this.h.get(index).a(database);
                }
            }

            // Creates both tables and stores the schema identity hash.
            @Override
            public void a(SupportSQLiteDatabase supportSQLiteDatabase) {
                FrameworkSQLiteDatabase frameworkDatabase = (FrameworkSQLiteDatabase) supportSQLiteDatabase;
                // widgetId is the primary key, so the table holds at most one row per widgetId;
                // caqi and pollutionLabel are the only other NOT NULL columns.
                frameworkDatabase.a.execSQL("CREATE TABLE IF NOT EXISTS `appwidget_data_cache` (`widgetId` INTEGER NOT NULL, `favoriteId` TEXT, `address` TEXT, `caqi` TEXT NOT NULL, `measurementsDisplayTime` INTEGER, `pollutionLabel` TEXT NOT NULL, `description` TEXT, `color` TEXT, `advice` TEXT, PRIMARY KEY(`widgetId`))");
                // Columns are grouped by the prefixes address_, sensor_ and sensorSubscription_;
                // of these only address_streetAddress, address_city and address_country are NOT
                // NULL, and widgetId is TEXT here but INTEGER in appwidget_data_cache.
                frameworkDatabase.a.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isDalrevio` INTEGER NOT NULL, `widgetId` TEXT, `showLabel` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `address_displayAddress1` TEXT, `address_displayAddress2` TEXT, `address_streetAddress` TEXT NOT NULL, `address_city` TEXT NOT NULL, `address_country` TEXT NOT NULL, `sensor_id` TEXT, `sensor_vendor` TEXT, `sensor_name` TEXT, `sensorSubscription_id` TEXT, `sensorSubscription_lastUpdate` INTEGER)");
                frameworkDatabase.a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, even if
                // this runs on a table that already has it.
                frameworkDatabase.a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0c2cc25b803431559caf42c0d2234c98')");
            }

            // Drops both tables; IF EXISTS lets this run when either table is missing. Each entry
            // of h is then only null-checked, so a null entry throws NullPointerException.
            @Override
            public void b(SupportSQLiteDatabase supportSQLiteDatabase) {
                ((FrameworkSQLiteDatabase) supportSQLiteDatabase).a.execSQL("DROP TABLE IF EXISTS `appwidget_data_cache`");
                ((FrameworkSQLiteDatabase) supportSQLiteDatabase).a.execSQL("DROP TABLE IF EXISTS `favorites`");
                List<RoomDatabase.Callback> list = FavoriteDatabase_Impl.this.h;
                if (list != null) {
                    int size = list.size();
                    for (int index = 0; index < size; index++) {
                        Objects.requireNonNull(FavoriteDatabase_Impl.this.h.get(index));
                    }
                }
            }

            // Touches nothing in the database and only null-checks each entry of h, throwing
            // NullPointerException on a null entry.
            @Override
            public void c(SupportSQLiteDatabase supportSQLiteDatabase) {
                List<RoomDatabase.Callback> list = FavoriteDatabase_Impl.this.h;
                if (list != null) {
                    int size = list.size();
                    for (int index = 0; index < size; index++) {
                        Objects.requireNonNull(FavoriteDatabase_Impl.this.h.get(index));
                    }
                }
            }

            @Override
            public void e(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public void f(SupportSQLiteDatabase supportSQLiteDatabase) {
                DBUtil.a(supportSQLiteDatabase);
            }

            // Compares the expected layout of each table with the one found in the database.
            @Override
            public RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Expected layout of appwidget_data_cache. Each Column gives name, type, NOT NULL
                // flag and primary-key position (1 for widgetId, 0 for the rest), with the same
                // trailing null and 1 for every column.
                HashMap<String, TableInfo.Column> hashMap = new HashMap(9);
                hashMap.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 1, null, 1));
                hashMap.put("favoriteId", new TableInfo.Column("favoriteId", "TEXT", false, 0, null, 1));
                hashMap.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                hashMap.put("caqi", new TableInfo.Column("caqi", "TEXT", true, 0, null, 1));
                hashMap.put("measurementsDisplayTime", new TableInfo.Column("measurementsDisplayTime", "INTEGER", false, 0, null, 1));
                hashMap.put("pollutionLabel", new TableInfo.Column("pollutionLabel", "TEXT", true, 0, null, 1));
                hashMap.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                hashMap.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
                hashMap.put("advice", new TableInfo.Column("advice", "TEXT", false, 0, null, 1));
                // Neither table is expected to have foreign keys or indices.
                HashSet<TableInfo.ForeignKey> hashSet = new HashSet(0);
                HashSet<TableInfo.Index> hashSet2 = new HashSet(0);
                TableInfo info = new TableInfo("appwidget_data_cache", hashMap, hashSet, hashSet2);
                TableInfo found = TableInfo.a(supportSQLiteDatabase, "appwidget_data_cache");
                // The first mismatching table ends validation. The message names the table, its
                // entity class and both layouts, and in that case favorites is never checked.
                if (!info.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "appwidget_data_cache(eu.dalrevio.android.appwidget.cache.entity.AppWidgetData).\n Expected:\n" + info + "\n Found:\n" + found);
                }
                // favorites expects 16 columns, with id alone carrying primary-key position 1.
                HashMap<String, TableInfo.Column> hashMap2 = new HashMap(16);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("isDalrevio", new TableInfo.Column("isDalrevio", "INTEGER", true, 0, null, 1));
                hashMap2.put("widgetId", new TableInfo.Column("widgetId", "TEXT", false, 0, null, 1));
                hashMap2.put("showLabel", new TableInfo.Column("showLabel", "INTEGER", true, 0, null, 1));
                hashMap2.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                hashMap2.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                hashMap2.put("address_displayAddress1", new TableInfo.Column("address_displayAddress1", "TEXT", false, 0, null, 1));
                hashMap2.put("address_displayAddress2", new TableInfo.Column("address_displayAddress2", "TEXT", false, 0, null, 1));
                hashMap2.put("address_streetAddress", new TableInfo.Column("address_streetAddress", "TEXT", true, 0, null, 1));
                hashMap2.put("address_city", new TableInfo.Column("address_city", "TEXT", true, 0, null, 1));
                hashMap2.put("address_country", new TableInfo.Column("address_country", "TEXT", true, 0, null, 1));
                hashMap2.put("sensor_id", new TableInfo.Column("sensor_id", "TEXT", false, 0, null, 1));
                hashMap2.put("sensor_vendor", new TableInfo.Column("sensor_vendor", "TEXT", false, 0, null, 1));
                hashMap2.put("sensor_name", new TableInfo.Column("sensor_name", "TEXT", false, 0, null, 1));
                hashMap2.put("sensorSubscription_id", new TableInfo.Column("sensorSubscription_id", "TEXT", false, 0, null, 1));
                hashMap2.put("sensorSubscription_lastUpdate", new TableInfo.Column("sensorSubscription_lastUpdate", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> hashSet3 = new HashSet(0);
                HashSet<TableInfo.Index> hashSet4 = new HashSet(0);
                TableInfo info2 = new TableInfo("favorites", hashMap2, hashSet3, hashSet4);
                TableInfo found2 = TableInfo.a(supportSQLiteDatabase, "favorites");
                if (!info2.equals(found2)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorites(org.dalrevio.newui_temp.favorite.FavoriteDb).\n Expected:\n" + info2 + "\n Found:\n" + found2);
                }
                // Reached only when both tables equal their expected layouts.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0c2cc25b803431559caf42c0d2234c98", "c0095ff1966272faf5b862091a04fc07");
        // A null context is rejected before the factory is used, while name is passed on as is
        // without any check here.
        Context context = databaseConfig.b;
        String name = databaseConfig.c;
        if (context != null) {
            // The factory held in databaseConfig.a builds the helper, with openHelper supplied as
            // its callback.
            return databaseConfig.a.a(new SupportSQLiteOpenHelper.Configuration(context, name, openHelper, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    /**
     * Double-checked lazy creation. A fast unsynchronized read returns an existing instance.
     * Otherwise a re-check under the instance lock ensures only one AppWidgetDataDao_Impl is
     * created when threads race, and the value is copied to a local inside the lock before being
     * returned.
     */
    @Override
    public AppWidgetDataDao getFavoriteCacheDao() {
        AppWidgetDataDao appWidgetDataDao2;
        if (this.appWidgetDataDao != null) {
            return this.appWidgetDataDao;
        }
        synchronized (this) {
            if (this.appWidgetDataDao == null) {
                this.appWidgetDataDao = new AppWidgetDataDao_Impl(this);
            }
            appWidgetDataDao2 = this.appWidgetDataDao;
        }
        return appWidgetDataDao2;
    }

    /**
     * Same double-checked pattern as getFavoriteCacheDao. Both getters lock on this, so the first
     * creation of either DAO blocks the other getter's slow path.
     */
    @Override
    public FavoriteDao getFavoriteDao() {
        FavoriteDao favoriteDao2;
        if (this.favoriteDao != null) {
            return this.favoriteDao;
        }
        synchronized (this) {
            if (this.favoriteDao == null) {
                this.favoriteDao = new FavoriteDao_Impl(this);
            }
            favoriteDao2 = this.favoriteDao;
        }
        return favoriteDao2;
    }
}
