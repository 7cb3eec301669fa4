/*
 * Stores, changes, deletes and reads favorite records in one favorites table, using fixed SQL
 * strings. Each FavoriteDb and its four nested parts (coordinates, address, sensor and sensor
 * subscription) map onto flat columns, with prefixes such as address_ and sensor_ for the nested
 * parts. Whole-entity writes use two adapters that bind the same sixteen columns in the same
 * order; the other writes use eight single-purpose statements that are acquired, bound, run and
 * released on each call. Every write sits between __db.c() and __db.g(), and __db.l() is reached
 * only when the SQL returned without throwing. Some methods run immediately on the caller's
 * thread, while others wrap their work in a Callable handed to c_2 or androidx.room.e_2, so their
 * SQL runs only when that Callable is called.
 */
package org.dalrevio.newui_temp.favorite.dao;

import android.database.Cursor;

import androidx.compose.ui.unit.TextUnitKt;

import converter.DateConverter;

import i4.c_2;
import i4.e_2;
import i4.f_2;
import i4.i_2;
import i4.l_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import jd.g_2;

import k4.b_2;

import le.k_2;

import org.dalrevio.newui_temp.favorite.AddressDb;
import org.dalrevio.newui_temp.favorite.CoordinatesDb;
import org.dalrevio.newui_temp.favorite.FavoriteDb;
import org.dalrevio.newui_temp.favorite.SensorDb;
import org.dalrevio.newui_temp.favorite.SensorSubscriptionDb;

import pe.d_2;

/**
 * Implements FavoriteDao over the handle passed to the constructor. Every field is final and set
 * once, so one instance serves every call. The column order written by the two adapters and the
 * column names looked up by the readers must all agree with the favorites table.
 */
public final class FavoriteDao_Impl implements FavoriteDao {
  /**
   * Handle shared by every adapter and statement here. The methods that run immediately call its
   * b() before touching a statement, while the Callable bodies start directly with c().
   */
  private final i_2 __db;

  /**
   * Writes a whole FavoriteDb with INSERT OR REPLACE; insert and insertSuspend both return the id
   * that insertAndReturnId yields from it.
   */
  private final f_2<FavoriteDb> __insertionAdapterOfFavoriteDb;

  /**
   * Used only when reading, to turn the stored sensorSubscription_lastUpdate Long back into a
   * Date. The write paths convert with Date.getTime inline and never call it.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Rewrites all sixteen columns of the row whose id equals the entity's id; used by update and
   * updateAll.
   */
  private final e_2<FavoriteDb> __updateAdapterOfFavoriteDb;

  /**
   * Deletes the row with a given id; acquired per call in delete and released in its finally
   * block.
   */
  private final l_2 __preparedStmtOfDelete;

  /**
   * Sets widgetId on the one row that matches the given favorite id.
   */
  private final l_2 __preparedStmtOfUpdateWidgetIdByFavoriteId;

  /**
   * Clears widgetId to NULL, which moves that row out of getFavoritesWithWidgets results and into
   * getFavoritesWithoutWidgets results.
   */
  private final l_2 __preparedStmtOfRemoveWidgetIdByFavoriteId;

  /**
   * Deletes every row whose sensor_id matches, so several favorites that share one sensor are
   * removed together.
   */
  private final l_2 __preparedStmtOfDeleteBySensorId;

  /**
   * Deletes rows only when both stored coordinates equal the bound doubles exactly.
   */
  private final l_2 __preparedStmtOfDeleteByLocation;

  /**
   * Has no WHERE clause, so it sets showLabel on every row at once.
   */
  private final l_2 __preparedStmtOfUpdateLabelVisibility;

  /**
   * Rounds the stored latitude of every row to six decimal places.
   */
  private final l_2 __preparedStmtOfRoundLatitudeTo6DecimalPlaces;

  /**
   * Rounds the stored longitude of every row to six decimal places, the partner of the latitude
   * statement above.
   */
  private final l_2 __preparedStmtOfRoundLongitudeTo6DecimalPlaces;

  /**
   * Builds the adapter and statement objects around the same __db; the constructor itself runs no
   * SQL.
   */
  public FavoriteDao_Impl(final i_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteDb = new f_2<FavoriteDb>(__db) {
      @Override
      public String createQuery() {
        // Sixteen columns match sixteen placeholders, which bind fills by position. nullif(?, 0)
        // writes NULL instead of an id of 0, so an entity with id 0 is stored with a NULL id
        // rather than 0. Any other id, say 42, is written as 42, and OR REPLACE then replaces a
        // row that clashes with it on a uniqueness rule.
        return "INSERT OR REPLACE INTO `favorites` (`id`,`isDalrevio`,`widgetId`,`showLabel`,`latitude`,`longitude`,`address_displayAddress1`,`address_displayAddress2`,`address_streetAddress`,`address_city`,`address_country`,`sensor_id`,`sensor_vendor`,`sensor_name`,`sensorSubscription_id`,`sensorSubscription_lastUpdate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final l4.e_2 statement, final FavoriteDb entity) {
        // Every bind goes through field a of the statement cast to m4.e_2. A statement of any
        // other type fails here with ClassCastException before anything is bound.
        final m4.e_2 _program = (m4.e_2) statement;
        _program.a.bindLong(1, entity.getId());
        // Booleans are stored as 1 or 0; the readers treat any nonzero value as true.
        final int _tmp = entity.isDalrevio() ? 1 : 0;
        _program.a.bindLong(2, _tmp);
        // A null widgetId is stored as NULL and an empty one as an empty string. The LENGTH
        // filters in the widget queries treat both the same way.
        if (entity.getWidgetId() == null) {
          _program.a.bindNull(3);
        } else {
          _program.a.bindString(3, entity.getWidgetId());
        }
        final int _tmp_1 = entity.getShowLabel() ? 1 : 0;
        _program.a.bindLong(4, _tmp_1);
        final CoordinatesDb _tmpCoordinates = entity.getCoordinates();
        // A null CoordinatesDb writes NULL into both columns. The readers turn two NULLs back into
        // a null CoordinatesDb, so a missing location survives the round trip.
        if (_tmpCoordinates != null) {
          _program.a.bindDouble(5, _tmpCoordinates.getLatitude());
          _program.a.bindDouble(6, _tmpCoordinates.getLongitude());
        } else {
          _program.a.bindNull(5);
          _program.a.bindNull(6);
        }
        final AddressDb _tmpAddress = entity.getAddress();
        // A null AddressDb writes NULL into all five address columns. An AddressDb whose five
        // fields are all null is written identically, so it reads back as a null address, not as
        // an empty AddressDb.
        if (_tmpAddress != null) {
          if (_tmpAddress.getDisplayAddress1() == null) {
            _program.a.bindNull(7);
          } else {
            _program.a.bindString(7, _tmpAddress.getDisplayAddress1());
          }
          if (_tmpAddress.getDisplayAddress2() == null) {
            _program.a.bindNull(8);
          } else {
            _program.a.bindString(8, _tmpAddress.getDisplayAddress2());
          }
          if (_tmpAddress.getStreetAddress() == null) {
            _program.a.bindNull(9);
          } else {
            _program.a.bindString(9, _tmpAddress.getStreetAddress());
          }
          if (_tmpAddress.getCity() == null) {
            _program.a.bindNull(10);
          } else {
            _program.a.bindString(10, _tmpAddress.getCity());
          }
          if (_tmpAddress.getCountry() == null) {
            _program.a.bindNull(11);
          } else {
            _program.a.bindString(11, _tmpAddress.getCountry());
          }
        } else {
          _program.a.bindNull(7);
          _program.a.bindNull(8);
          _program.a.bindNull(9);
          _program.a.bindNull(10);
          _program.a.bindNull(11);
        }
        final SensorDb _tmpSensor = entity.getSensor();
        // As with the address, a SensorDb whose id, vendor and name are all null is stored the
        // same as a null sensor and reads back as null.
        if (_tmpSensor != null) {
          if (_tmpSensor.getId() == null) {
            _program.a.bindNull(12);
          } else {
            _program.a.bindString(12, _tmpSensor.getId());
          }
          if (_tmpSensor.getVendor() == null) {
            _program.a.bindNull(13);
          } else {
            _program.a.bindString(13, _tmpSensor.getVendor());
          }
          if (_tmpSensor.getName() == null) {
            _program.a.bindNull(14);
          } else {
            _program.a.bindString(14, _tmpSensor.getName());
          }
        } else {
          _program.a.bindNull(12);
          _program.a.bindNull(13);
          _program.a.bindNull(14);
        }
        final SensorSubscriptionDb _tmpSensorSubscription = entity.getSensorSubscription();
        // A null subscription writes NULL into both subscription columns. A subscription with an
        // id but no lastUpdate still keeps its id.
        if (_tmpSensorSubscription != null) {
          if (_tmpSensorSubscription.getId() == null) {
            _program.a.bindNull(15);
          } else {
            _program.a.bindString(15, _tmpSensorSubscription.getId());
          }
          final Date _tmpLastUpdate = _tmpSensorSubscription.getLastUpdate();
          final Long _tmp_2;
          // lastUpdate is stored as epoch milliseconds from Date.getTime; for example, a Date one
          // second after the epoch is stored as 1000, and a null Date is stored as NULL.
          _tmp_2 = _tmpLastUpdate == null ? null : _tmpLastUpdate.getTime();
          if (_tmp_2 == null) {
            _program.a.bindNull(16);
          } else {
            _program.a.bindLong(16, _tmp_2);
          }
        } else {
          _program.a.bindNull(15);
          _program.a.bindNull(16);
        }
      }
    };
    // Updates a whole FavoriteDb in place by its id; bound by handle for one entity and by
    // handleMultiple for a list.
    this.__updateAdapterOfFavoriteDb = new e_2<FavoriteDb>(__db) {
      @Override
      public String createQuery() {
        // Uses the same sixteen SET columns as the insert, plus a seventeenth placeholder for the
        // WHERE id. Both id placeholders receive the same value, so a row's id never changes here.
        // If no row has that id, nothing changes and nothing is inserted.
        return "UPDATE OR REPLACE `favorites` SET `id` = ?,`isDalrevio` = ?,`widgetId` = ?,`showLabel` = ?,`latitude` = ?,`longitude` = ?,`address_displayAddress1` = ?,`address_displayAddress2` = ?,`address_streetAddress` = ?,`address_city` = ?,`address_country` = ?,`sensor_id` = ?,`sensor_vendor` = ?,`sensor_name` = ?,`sensorSubscription_id` = ?,`sensorSubscription_lastUpdate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final l4.e_2 statement, final FavoriteDb entity) {
        final m4.e_2 _program = (m4.e_2) statement;
        // Unlike the insert, id is bound as it is, with no nullif, so an entity with id 0 sets and
        // matches id 0.
        _program.a.bindLong(1, entity.getId());
        final int _tmp = entity.isDalrevio() ? 1 : 0;
        _program.a.bindLong(2, _tmp);
        if (entity.getWidgetId() == null) {
          _program.a.bindNull(3);
        } else {
          _program.a.bindString(3, entity.getWidgetId());
        }
        final int _tmp_1 = entity.getShowLabel() ? 1 : 0;
        _program.a.bindLong(4, _tmp_1);
        final CoordinatesDb _tmpCoordinates = entity.getCoordinates();
        if (_tmpCoordinates != null) {
          _program.a.bindDouble(5, _tmpCoordinates.getLatitude());
          _program.a.bindDouble(6, _tmpCoordinates.getLongitude());
        } else {
          _program.a.bindNull(5);
          _program.a.bindNull(6);
        }
        final AddressDb _tmpAddress = entity.getAddress();
        if (_tmpAddress != null) {
          if (_tmpAddress.getDisplayAddress1() == null) {
            _program.a.bindNull(7);
          } else {
            _program.a.bindString(7, _tmpAddress.getDisplayAddress1());
          }
          if (_tmpAddress.getDisplayAddress2() == null) {
            _program.a.bindNull(8);
          } else {
            _program.a.bindString(8, _tmpAddress.getDisplayAddress2());
          }
          if (_tmpAddress.getStreetAddress() == null) {
            _program.a.bindNull(9);
          } else {
            _program.a.bindString(9, _tmpAddress.getStreetAddress());
          }
          if (_tmpAddress.getCity() == null) {
            _program.a.bindNull(10);
          } else {
            _program.a.bindString(10, _tmpAddress.getCity());
          }
          if (_tmpAddress.getCountry() == null) {
            _program.a.bindNull(11);
          } else {
            _program.a.bindString(11, _tmpAddress.getCountry());
          }
        } else {
          _program.a.bindNull(7);
          _program.a.bindNull(8);
          _program.a.bindNull(9);
          _program.a.bindNull(10);
          _program.a.bindNull(11);
        }
        final SensorDb _tmpSensor = entity.getSensor();
        if (_tmpSensor != null) {
          if (_tmpSensor.getId() == null) {
            _program.a.bindNull(12);
          } else {
            _program.a.bindString(12, _tmpSensor.getId());
          }
          if (_tmpSensor.getVendor() == null) {
            _program.a.bindNull(13);
          } else {
            _program.a.bindString(13, _tmpSensor.getVendor());
          }
          if (_tmpSensor.getName() == null) {
            _program.a.bindNull(14);
          } else {
            _program.a.bindString(14, _tmpSensor.getName());
          }
        } else {
          _program.a.bindNull(12);
          _program.a.bindNull(13);
          _program.a.bindNull(14);
        }
        final SensorSubscriptionDb _tmpSensorSubscription = entity.getSensorSubscription();
        if (_tmpSensorSubscription != null) {
          if (_tmpSensorSubscription.getId() == null) {
            _program.a.bindNull(15);
          } else {
            _program.a.bindString(15, _tmpSensorSubscription.getId());
          }
          final Date _tmpLastUpdate = _tmpSensorSubscription.getLastUpdate();
          final Long _tmp_2;
          // This is the same epoch-millisecond conversion as in the insert, so both paths store
          // lastUpdate in one format.
          _tmp_2 = _tmpLastUpdate == null ? null : _tmpLastUpdate.getTime();
          if (_tmp_2 == null) {
            _program.a.bindNull(16);
          } else {
            _program.a.bindLong(16, _tmp_2);
          }
        } else {
          _program.a.bindNull(15);
          _program.a.bindNull(16);
        }
        // Position 17 fills the WHERE clause. Because it is the same id as position 1, the update
        // only targets a row that already has the entity's id.
        _program.a.bindLong(17, entity.getId());
      }
    };
    this.__preparedStmtOfDelete = new l_2(__db) {
      @Override
      public String createQuery() {
        // Bound with the favorite id as text in delete.
        final String _query = "DELETE FROM favorites WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWidgetIdByFavoriteId = new l_2(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new widgetId and placeholder 2 is the favorite id, in the order
        // that updateWidgetIdByFavoriteId binds them.
        final String _query = "UPDATE favorites SET widgetId = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveWidgetIdByFavoriteId = new l_2(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound; NULL is written into the SQL itself, so no value for widgetId is
        // passed in.
        final String _query = "UPDATE favorites SET widgetId = NULL WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySensorId = new l_2(__db) {
      @Override
      public String createQuery() {
        // Matches on the sensor_id column, so it can remove more than one row.
        final String _query = "DELETE FROM favorites WHERE sensor_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByLocation = new l_2(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is latitude and placeholder 2 is longitude; both must match exactly for a
        // row to be deleted.
        final String _query = "DELETE FROM favorites WHERE latitude = ? AND longitude = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLabelVisibility = new l_2(__db) {
      @Override
      public String createQuery() {
        // Binds 1 or 0 from the boolean in updateLabelVisibility.
        final String _query = "UPDATE favorites SET showLabel = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRoundLatitudeTo6DecimalPlaces = new l_2(__db) {
      @Override
      public String createQuery() {
        // SQLite ROUND to six places turns 52.123456789 into 52.123457, and a NULL latitude stays
        // NULL.
        final String _query = "Update favorites SET latitude = ROUND(latitude, 6)";
        return _query;
      }
    };
    this.__preparedStmtOfRoundLongitudeTo6DecimalPlaces = new l_2(__db) {
      @Override
      public String createQuery() {
        // Rounds longitude the same way; for example, 13.40495011 becomes 13.40495.
        final String _query = "Update favorites SET longitude = ROUND(longitude, 6)";
        return _query;
      }
    };
  }

  /**
   * Runs immediately on the caller's thread: b() first, then the insert between c() and g(). If
   * insertAndReturnId throws, l() is skipped, but g() still runs.
   */
  @Override
  public long insert(final FavoriteDb favorite) {
    __db.b();
    __db.c();
    try {
      // The id from insertAndReturnId is returned unchanged once l() has run.
      final long _result = __insertionAdapterOfFavoriteDb.insertAndReturnId(favorite);
      __db.l();
      return _result;
    } finally {
      __db.g();
    }
  }

  /**
   * Does the same insert as insert(), but inside a Callable passed with the continuation to c_2.b,
   * and returns whatever c_2.b returns. Nothing touches the database until the Callable is called,
   * and its body skips the b() call that insert() makes.
   */
  @Override
  public Object insertSuspend(final FavoriteDb favorite, final d_2<? super Long> continuation) {
    return c_2.b(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.c();
        try {
          // On success the Callable returns the id, boxed as a Long.
          final long _result = __insertionAdapterOfFavoriteDb.insertAndReturnId(favorite);
          __db.l();
          return _result;
        } finally {
          __db.g();
        }
      }
    }, continuation);
  }

  /**
   * Updates one entity through handle, between c() and g(). Because of the WHERE id, an entity
   * whose id is not in the table leaves every row unchanged.
   */
  @Override
  public void update(final FavoriteDb favorite) {
    __db.b();
    __db.c();
    try {
      __updateAdapterOfFavoriteDb.handle(favorite);
      __db.l();
    } finally {
      __db.g();
    }
  }

  /**
   * The statement is acquired and bound before c(), and f() runs inside the bracket; its int
   * result is returned. A null favoriteId binds NULL, and because id = NULL is never true in SQL,
   * no row matches.
   */
  @Override
  public int delete(final String favoriteId) {
    __db.b();
    final l4.e_2 _stmt = __preparedStmtOfDelete.acquire();
    if (favoriteId == null) {
      ((m4.e_2) _stmt).a.bindNull(1);
    } else {
      ((m4.e_2) _stmt).a.bindString(1, favoriteId);
    }
    __db.c();
    try {
      // f() runs the bound DELETE, and its int result becomes the return value of delete.
      final int _result = ((m4.f_2) _stmt).f();
      __db.l();
      return _result;
    } finally {
      __db.g();
      // Release follows g() on every exit path, including when f() throws, and pairs with the
      // acquire above.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Binds widgetId at position 1 and favoriteId at position 2, following the placeholder order in
   * the SQL. A null widgetId stores NULL, which matches the result of removeWidgetIdByFavoriteId.
   */
  @Override
  public void updateWidgetIdByFavoriteId(final String widgetId, final String favoriteId) {
    __db.b();
    final l4.e_2 _stmt = __preparedStmtOfUpdateWidgetIdByFavoriteId.acquire();
    int _argIndex = 1;
    if (widgetId == null) {
      ((m4.e_2) _stmt).a.bindNull(_argIndex);
    } else {
      ((m4.e_2) _stmt).a.bindString(_argIndex, widgetId);
    }
    // Index 2 is the WHERE id. Swapping the two indexes would write the favorite id into widgetId
    // and look up the row by the widget id.
    _argIndex = 2;
    if (favoriteId == null) {
      ((m4.e_2) _stmt).a.bindNull(_argIndex);
    } else {
      ((m4.e_2) _stmt).a.bindString(_argIndex, favoriteId);
    }
    // Binding is complete before the bracket opens, so c() to g() surrounds only the run of the
    // statement.
    __db.c();
    try {
      ((m4.f_2) _stmt).f();
      __db.l();
    } finally {
      __db.g();
      __preparedStmtOfUpdateWidgetIdByFavoriteId.release(_stmt);
    }
  }

  /**
   * Needs only the favorite id. With a null or unknown id, no row matches, and the widgetId values
   * stay as they were.
   */
  @Override
  public void removeWidgetIdByFavoriteId(final String favoriteId) {
    __db.b();
    final l4.e_2 _stmt = __preparedStmtOfRemoveWidgetIdByFavoriteId.acquire();
    if (favoriteId == null) {
      ((m4.e_2) _stmt).a.bindNull(1);
    } else {
      ((m4.e_2) _stmt).a.bindString(1, favoriteId);
    }
    __db.c();
    try {
      ((m4.f_2) _stmt).f();
      // l() is reached only after f() returned; an exception goes straight to the finally block.
      __db.l();
    } finally {
      __db.g();
      __preparedStmtOfRemoveWidgetIdByFavoriteId.release(_stmt);
    }
  }

  /**
   * The whole list is handled under a single c(), l(), g() bracket rather than one bracket per
   * entity. If any entity throws, l() is never called for the batch.
   */
  @Override
  public void updateAll(final List<FavoriteDb> favorites) {
    __db.b();
    __db.c();
    try {
      __updateAdapterOfFavoriteDb.handleMultiple(favorites);
      __db.l();
    } finally {
      __db.g();
    }
  }

  /**
   * Deletes inside a Callable given with the continuation to c_2.b; acquiring, binding and running
   * all happen only when the Callable is called.
   */
  @Override
  public Object deleteBySensorId(final String sensorId, final d_2<? super k_2> continuation) {
    return c_2.b(__db, true, new Callable<k_2>() {
      @Override
      public k_2 call() throws Exception {
        // The statement is acquired inside call(), so it is held only while that call runs and is
        // released in the finally block below.
        final l4.e_2 _stmt = __preparedStmtOfDeleteBySensorId.acquire();
        if (sensorId == null) {
          ((m4.e_2) _stmt).a.bindNull(1);
        } else {
          ((m4.e_2) _stmt).a.bindString(1, sensorId);
        }
        __db.c();
        try {
          ((m4.f_2) _stmt).f();
          __db.l();
          // After l(), the Callable returns k_2.a as its result.
          return k_2.a;
        } finally {
          __db.g();
          __preparedStmtOfDeleteBySensorId.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Matching uses exact double equality. After rounding, a stored 52.123457 is deleted by passing
   * 52.123457 but not by passing 52.1234567.
   */
  @Override
  public Object deleteByLocation(final double latitude, final double longitude,
      final d_2<? super k_2> continuation) {
    return c_2.b(__db, true, new Callable<k_2>() {
      @Override
      public k_2 call() throws Exception {
        final l4.e_2 _stmt = __preparedStmtOfDeleteByLocation.acquire();
        // Latitude takes position 1 and longitude position 2, as ordered in the DELETE statement.
        int _argIndex = 1;
        ((m4.e_2) _stmt).a.bindDouble(_argIndex, latitude);
        _argIndex = 2;
        ((m4.e_2) _stmt).a.bindDouble(_argIndex, longitude);
        __db.c();
        try {
          ((m4.f_2) _stmt).f();
          __db.l();
          return k_2.a;
        } finally {
          __db.g();
          __preparedStmtOfDeleteByLocation.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object updateLabelVisibility(final boolean showLabel,
      final d_2<? super k_2> continuation) {
    // Changes every favorite at once, because the statement has no WHERE clause; the flag is bound
    // as 1 for true or 0 for false.
    return c_2.b(__db, true, new Callable<k_2>() {
      @Override
      public k_2 call() throws Exception {
        final l4.e_2 _stmt = __preparedStmtOfUpdateLabelVisibility.acquire();
        int _argIndex = 1;
        // The boolean becomes 1 or 0 here, the same encoding the adapters use for the showLabel
        // column.
        final int _tmp = showLabel ? 1 : 0;
        ((m4.e_2) _stmt).a.bindLong(_argIndex, _tmp);
        __db.c();
        try {
          ((m4.f_2) _stmt).f();
          __db.l();
          return k_2.a;
        } finally {
          __db.g();
          __preparedStmtOfUpdateLabelVisibility.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Runs immediately: b(), acquire, then the UPDATE between c() and g(). No value is bound,
   * because the statement has no placeholders.
   */
  @Override
  public void roundLatitudeTo6DecimalPlaces() {
    __db.b();
    final l4.e_2 _stmt = __preparedStmtOfRoundLatitudeTo6DecimalPlaces.acquire();
    __db.c();
    try {
      ((m4.f_2) _stmt).f();
      __db.l();
    } finally {
      __db.g();
      __preparedStmtOfRoundLatitudeTo6DecimalPlaces.release(_stmt);
    }
  }

  /**
   * Calls c() and then runs FavoriteDao.DefaultImpls.roundLocationTo6DecimalPlaces with this DAO,
   * followed by l() and g(). Whatever that default calls on this DAO runs inside the outer
   * bracket. Unlike the two round methods, it does not call b() first.
   */
  @Override
  public void roundLocationTo6DecimalPlaces() {
    __db.c();
    try {
      // If the default method throws, l() is skipped and g() still closes the bracket.
      FavoriteDao.DefaultImpls.roundLocationTo6DecimalPlaces(this);
      __db.l();
    } finally {
      __db.g();
    }
  }

  /**
   * Works like roundLatitudeTo6DecimalPlaces, using the longitude statement; it must be acquired
   * and released as a pair.
   */
  @Override
  public void roundLongitudeTo6DecimalPlaces() {
    __db.b();
    final l4.e_2 _stmt = __preparedStmtOfRoundLongitudeTo6DecimalPlaces.acquire();
    __db.c();
    try {
      ((m4.f_2) _stmt).f();
      __db.l();
    } finally {
      __db.g();
      __preparedStmtOfRoundLongitudeTo6DecimalPlaces.release(_stmt);
    }
  }

  /**
   * Returns the lf.f_2 that c_2.a builds over the favorites table. The query runs each time the
   * Callable is called, and rows come back with the highest id first.
   */
  @Override
  public lf.f_2<List<FavoriteDb>> getAll() {
    final String _sql = "SELECT * FROM favorites ORDER BY id DESC";
    // The second argument is the number of placeholders: 0 here, 1 for the single-value lookups
    // and 2 for the location check.
    final i4.k_2 _statement = i4.k_2.a(_sql, 0);
    // favorites is the only table named, and it is the only table the SQL reads.
    return c_2.a(__db, false, new String[] {"favorites"}, new Callable<List<FavoriteDb>>() {
      @Override
      public List<FavoriteDb> call() throws Exception {
        // The cursor comes from b_2.b over the same _statement on every call; it is closed in the
        // finally block below.
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          // Each column index is looked up by name once, before the loop, so reading a row uses
          // plain ints. Because the query is SELECT *, only the names have to match the table, not
          // the positions.
          final int _cursorIndexOfId = TextUnitKt.e(_cursor, "id");
          final int _cursorIndexOfIsDalrevio = TextUnitKt.e(_cursor, "isDalrevio");
          final int _cursorIndexOfWidgetId = TextUnitKt.e(_cursor, "widgetId");
          final int _cursorIndexOfShowLabel = TextUnitKt.e(_cursor, "showLabel");
          final int _cursorIndexOfLatitude = TextUnitKt.e(_cursor, "latitude");
          final int _cursorIndexOfLongitude = TextUnitKt.e(_cursor, "longitude");
          final int _cursorIndexOfDisplayAddress1 = TextUnitKt.e(_cursor, "address_displayAddress1");
          final int _cursorIndexOfDisplayAddress2 = TextUnitKt.e(_cursor, "address_displayAddress2");
          final int _cursorIndexOfStreetAddress = TextUnitKt.e(_cursor, "address_streetAddress");
          final int _cursorIndexOfCity = TextUnitKt.e(_cursor, "address_city");
          final int _cursorIndexOfCountry = TextUnitKt.e(_cursor, "address_country");
          final int _cursorIndexOfId_1 = TextUnitKt.e(_cursor, "sensor_id");
          final int _cursorIndexOfVendor = TextUnitKt.e(_cursor, "sensor_vendor");
          final int _cursorIndexOfName = TextUnitKt.e(_cursor, "sensor_name");
          final int _cursorIndexOfId_2 = TextUnitKt.e(_cursor, "sensorSubscription_id");
          final int _cursorIndexOfLastUpdate = TextUnitKt.e(_cursor, "sensorSubscription_lastUpdate");
          // The list is sized to the row count; an empty table yields an empty list, never null.
          final List<FavoriteDb> _result = new ArrayList<FavoriteDb>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteDb _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsDalrevio;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDalrevio);
            // Any nonzero stored value reads as true, so both 1 and 2 give true and only 0 gives
            // false.
            _tmpIsDalrevio = _tmp != 0;
            final String _tmpWidgetId;
            _tmpWidgetId = _cursor.getString(_cursorIndexOfWidgetId);
            final boolean _tmpShowLabel;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowLabel);
            _tmpShowLabel = _tmp_1 != 0;
            final CoordinatesDb _tmpCoordinates;
            // Coordinates become null only when both columns are NULL. If just one is NULL, a
            // CoordinatesDb is still built from getDouble on both columns.
            if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpCoordinates = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
              _tmpCoordinates = new CoordinatesDb(_tmpLatitude,_tmpLongitude);
            }
            final AddressDb _tmpAddress;
            // The address is null only when all five columns are NULL, mirroring the insert, which
            // writes five NULLs for a null address.
            if (_cursor.isNull(_cursorIndexOfDisplayAddress1) && _cursor.isNull(_cursorIndexOfDisplayAddress2) && _cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCountry)) {
              _tmpAddress = null;
            } else {
              final String _tmpDisplayAddress1;
              _tmpDisplayAddress1 = _cursor.getString(_cursorIndexOfDisplayAddress1);
              final String _tmpDisplayAddress2;
              _tmpDisplayAddress2 = _cursor.getString(_cursorIndexOfDisplayAddress2);
              final String _tmpStreetAddress;
              _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
              final String _tmpCity;
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
              final String _tmpCountry;
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
              _tmpAddress = new AddressDb(_tmpDisplayAddress1,_tmpDisplayAddress2,_tmpStreetAddress,_tmpCity,_tmpCountry);
            }
            final SensorDb _tmpSensor;
            // The sensor is null only when id, vendor and name are all NULL; a single non-null
            // column is enough to build a SensorDb.
            if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfVendor) && _cursor.isNull(_cursorIndexOfName)) {
              _tmpSensor = null;
            } else {
              final String _tmpId_1;
              _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
              final String _tmpVendor;
              _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _tmpSensor = new SensorDb(_tmpId_1,_tmpVendor,_tmpName);
            }
            final SensorSubscriptionDb _tmpSensorSubscription;
            // The subscription is null only when both its columns are NULL. A row with an id but a
            // NULL lastUpdate still yields a SubscriptionDb, whose time comes from toDate(null).
            if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmpSensorSubscription = null;
            } else {
              final String _tmpId_2;
              _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
              final Long _tmp_2;
              // The Long is set to null for a NULL column instead of reading it with getLong, so
              // toDate can tell a missing time from a stored one.
              if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
              }
              final Date _tmpLastUpdate;
              // Reading uses the converter, while writing uses getTime directly, so both must keep
              // epoch milliseconds as the format.
              _tmpLastUpdate = __dateConverter.toDate(_tmp_2);
              _tmpSensorSubscription = new SensorSubscriptionDb(_tmpId_2,_tmpLastUpdate);
            }
            // The constructor order (id, coordinates, isDalrevio, address, sensor, subscription,
            // widgetId, showLabel) differs from the column order. It must stay in step with
            // FavoriteDb's constructor, not with the table.
            _item = new FavoriteDb(_tmpId,_tmpCoordinates,_tmpIsDalrevio,_tmpAddress,_tmpSensor,_tmpSensorSubscription,_tmpWidgetId,_tmpShowLabel);
            // Rows are added in cursor order, so the ORDER BY id DESC carries through to the list.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if building a row throws; the statement itself is kept for
          // the next call.
          _cursor.close();
        }
      }

      // _statement.A() runs here rather than after each call, because every call of this Callable
      // reuses the same _statement. The readers that run immediately call A() in their own finally
      // blocks instead.
      @Override
      public void finalize() {
        _statement.A();
      }
    });
  }

  /**
   * Reads all favorites immediately on the caller's thread, with b() first and no Callable.
   * Without ORDER BY, the SQL fixes no row order.
   */
  @Override
  public List<FavoriteDb> getFavoritesSync() {
    final String _sql = "SELECT * FROM favorites";
    final i4.k_2 _statement = i4.k_2.a(_sql, 0);
    // b() comes before the query, as in the other methods that run immediately.
    __db.b();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = TextUnitKt.e(_cursor, "id");
      final int _cursorIndexOfIsDalrevio = TextUnitKt.e(_cursor, "isDalrevio");
      final int _cursorIndexOfWidgetId = TextUnitKt.e(_cursor, "widgetId");
      final int _cursorIndexOfShowLabel = TextUnitKt.e(_cursor, "showLabel");
      final int _cursorIndexOfLatitude = TextUnitKt.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = TextUnitKt.e(_cursor, "longitude");
      final int _cursorIndexOfDisplayAddress1 = TextUnitKt.e(_cursor, "address_displayAddress1");
      final int _cursorIndexOfDisplayAddress2 = TextUnitKt.e(_cursor, "address_displayAddress2");
      final int _cursorIndexOfStreetAddress = TextUnitKt.e(_cursor, "address_streetAddress");
      final int _cursorIndexOfCity = TextUnitKt.e(_cursor, "address_city");
      final int _cursorIndexOfCountry = TextUnitKt.e(_cursor, "address_country");
      final int _cursorIndexOfId_1 = TextUnitKt.e(_cursor, "sensor_id");
      final int _cursorIndexOfVendor = TextUnitKt.e(_cursor, "sensor_vendor");
      final int _cursorIndexOfName = TextUnitKt.e(_cursor, "sensor_name");
      final int _cursorIndexOfId_2 = TextUnitKt.e(_cursor, "sensorSubscription_id");
      final int _cursorIndexOfLastUpdate = TextUnitKt.e(_cursor, "sensorSubscription_lastUpdate");
      // Zero rows give an empty list; the column indexes looked up above are used for every row.
      final List<FavoriteDb> _result = new ArrayList<FavoriteDb>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteDb _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsDalrevio;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDalrevio);
        _tmpIsDalrevio = _tmp != 0;
        final String _tmpWidgetId;
        _tmpWidgetId = _cursor.getString(_cursorIndexOfWidgetId);
        final boolean _tmpShowLabel;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowLabel);
        _tmpShowLabel = _tmp_1 != 0;
        final CoordinatesDb _tmpCoordinates;
        if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpCoordinates = null;
        } else {
          final double _tmpLatitude;
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          final double _tmpLongitude;
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          _tmpCoordinates = new CoordinatesDb(_tmpLatitude,_tmpLongitude);
        }
        final AddressDb _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfDisplayAddress1) && _cursor.isNull(_cursorIndexOfDisplayAddress2) && _cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCountry)) {
          _tmpAddress = null;
        } else {
          final String _tmpDisplayAddress1;
          _tmpDisplayAddress1 = _cursor.getString(_cursorIndexOfDisplayAddress1);
          final String _tmpDisplayAddress2;
          _tmpDisplayAddress2 = _cursor.getString(_cursorIndexOfDisplayAddress2);
          final String _tmpStreetAddress;
          _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpAddress = new AddressDb(_tmpDisplayAddress1,_tmpDisplayAddress2,_tmpStreetAddress,_tmpCity,_tmpCountry);
        }
        final SensorDb _tmpSensor;
        if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfVendor) && _cursor.isNull(_cursorIndexOfName)) {
          _tmpSensor = null;
        } else {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpVendor;
          _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _tmpSensor = new SensorDb(_tmpId_1,_tmpVendor,_tmpName);
        }
        final SensorSubscriptionDb _tmpSensorSubscription;
        if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmpSensorSubscription = null;
        } else {
          final String _tmpId_2;
          _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
          }
          final Date _tmpLastUpdate;
          _tmpLastUpdate = __dateConverter.toDate(_tmp_2);
          _tmpSensorSubscription = new SensorSubscriptionDb(_tmpId_2,_tmpLastUpdate);
        }
        // This uses the same argument order as in getAll, which must match the FavoriteDb
        // constructor.
        _item = new FavoriteDb(_tmpId,_tmpCoordinates,_tmpIsDalrevio,_tmpAddress,_tmpSensor,_tmpSensorSubscription,_tmpWidgetId,_tmpShowLabel);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and calling A() both happen in finally, because the statement is used
      // for this one call only.
      _cursor.close();
      _statement.A();
    }
  }

  /**
   * Returns the g_2 that androidx.room.e_2.a builds over the favorites table. It uses the same row
   * mapping as getAll but has no ORDER BY, so the SQL fixes no order.
   */
  @Override
  public g_2<List<FavoriteDb>> getFavorites() {
    final String _sql = "SELECT * FROM favorites";
    // The query has no placeholders, so nothing is bound and one _statement serves every call of
    // the Callable.
    final i4.k_2 _statement = i4.k_2.a(_sql, 0);
    return androidx.room.e_2.a(__db, false, new String[] {"favorites"}, new Callable<List<FavoriteDb>>() {
      @Override
      public List<FavoriteDb> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = TextUnitKt.e(_cursor, "id");
          final int _cursorIndexOfIsDalrevio = TextUnitKt.e(_cursor, "isDalrevio");
          final int _cursorIndexOfWidgetId = TextUnitKt.e(_cursor, "widgetId");
          final int _cursorIndexOfShowLabel = TextUnitKt.e(_cursor, "showLabel");
          final int _cursorIndexOfLatitude = TextUnitKt.e(_cursor, "latitude");
          final int _cursorIndexOfLongitude = TextUnitKt.e(_cursor, "longitude");
          final int _cursorIndexOfDisplayAddress1 = TextUnitKt.e(_cursor, "address_displayAddress1");
          final int _cursorIndexOfDisplayAddress2 = TextUnitKt.e(_cursor, "address_displayAddress2");
          final int _cursorIndexOfStreetAddress = TextUnitKt.e(_cursor, "address_streetAddress");
          final int _cursorIndexOfCity = TextUnitKt.e(_cursor, "address_city");
          final int _cursorIndexOfCountry = TextUnitKt.e(_cursor, "address_country");
          final int _cursorIndexOfId_1 = TextUnitKt.e(_cursor, "sensor_id");
          final int _cursorIndexOfVendor = TextUnitKt.e(_cursor, "sensor_vendor");
          final int _cursorIndexOfName = TextUnitKt.e(_cursor, "sensor_name");
          final int _cursorIndexOfId_2 = TextUnitKt.e(_cursor, "sensorSubscription_id");
          final int _cursorIndexOfLastUpdate = TextUnitKt.e(_cursor, "sensorSubscription_lastUpdate");
          // An empty table gives an empty list for this result as well.
          final List<FavoriteDb> _result = new ArrayList<FavoriteDb>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteDb _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsDalrevio;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDalrevio);
            _tmpIsDalrevio = _tmp != 0;
            final String _tmpWidgetId;
            _tmpWidgetId = _cursor.getString(_cursorIndexOfWidgetId);
            final boolean _tmpShowLabel;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowLabel);
            _tmpShowLabel = _tmp_1 != 0;
            final CoordinatesDb _tmpCoordinates;
            if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpCoordinates = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
              _tmpCoordinates = new CoordinatesDb(_tmpLatitude,_tmpLongitude);
            }
            final AddressDb _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfDisplayAddress1) && _cursor.isNull(_cursorIndexOfDisplayAddress2) && _cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCountry)) {
              _tmpAddress = null;
            } else {
              final String _tmpDisplayAddress1;
              _tmpDisplayAddress1 = _cursor.getString(_cursorIndexOfDisplayAddress1);
              final String _tmpDisplayAddress2;
              _tmpDisplayAddress2 = _cursor.getString(_cursorIndexOfDisplayAddress2);
              final String _tmpStreetAddress;
              _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
              final String _tmpCity;
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
              final String _tmpCountry;
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
              _tmpAddress = new AddressDb(_tmpDisplayAddress1,_tmpDisplayAddress2,_tmpStreetAddress,_tmpCity,_tmpCountry);
            }
            final SensorDb _tmpSensor;
            if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfVendor) && _cursor.isNull(_cursorIndexOfName)) {
              _tmpSensor = null;
            } else {
              final String _tmpId_1;
              _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
              final String _tmpVendor;
              _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _tmpSensor = new SensorDb(_tmpId_1,_tmpVendor,_tmpName);
            }
            final SensorSubscriptionDb _tmpSensorSubscription;
            if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmpSensorSubscription = null;
            } else {
              final String _tmpId_2;
              _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
              final Long _tmp_2;
              if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
              }
              final Date _tmpLastUpdate;
              _tmpLastUpdate = __dateConverter.toDate(_tmp_2);
              _tmpSensorSubscription = new SensorSubscriptionDb(_tmpId_2,_tmpLastUpdate);
            }
            _item = new FavoriteDb(_tmpId,_tmpCoordinates,_tmpIsDalrevio,_tmpAddress,_tmpSensor,_tmpSensorSubscription,_tmpWidgetId,_tmpShowLabel);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The statement outlives the individual calls and is handed to A() only when the Callable
        // is finalized.
        _statement.A();
      }
    });
  }

  /**
   * Returns only the rows whose widgetId has at least one character, using the same mapping and
   * result type as getFavorites.
   */
  @Override
  public g_2<List<FavoriteDb>> getFavoritesWithWidgets() {
    // LENGTH(NULL) is NULL, and IFNULL turns it into 0, so NULL and an empty string both give 0
    // and are left out. A widgetId of 17 gives 2 and is kept.
    final String _sql = "SELECT * FROM favorites WHERE IFNULL(LENGTH(widgetId), 0) > 0";
    final i4.k_2 _statement = i4.k_2.a(_sql, 0);
    return androidx.room.e_2.a(__db, false, new String[] {"favorites"}, new Callable<List<FavoriteDb>>() {
      @Override
      public List<FavoriteDb> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = TextUnitKt.e(_cursor, "id");
          final int _cursorIndexOfIsDalrevio = TextUnitKt.e(_cursor, "isDalrevio");
          final int _cursorIndexOfWidgetId = TextUnitKt.e(_cursor, "widgetId");
          final int _cursorIndexOfShowLabel = TextUnitKt.e(_cursor, "showLabel");
          final int _cursorIndexOfLatitude = TextUnitKt.e(_cursor, "latitude");
          final int _cursorIndexOfLongitude = TextUnitKt.e(_cursor, "longitude");
          final int _cursorIndexOfDisplayAddress1 = TextUnitKt.e(_cursor, "address_displayAddress1");
          final int _cursorIndexOfDisplayAddress2 = TextUnitKt.e(_cursor, "address_displayAddress2");
          final int _cursorIndexOfStreetAddress = TextUnitKt.e(_cursor, "address_streetAddress");
          final int _cursorIndexOfCity = TextUnitKt.e(_cursor, "address_city");
          final int _cursorIndexOfCountry = TextUnitKt.e(_cursor, "address_country");
          final int _cursorIndexOfId_1 = TextUnitKt.e(_cursor, "sensor_id");
          final int _cursorIndexOfVendor = TextUnitKt.e(_cursor, "sensor_vendor");
          final int _cursorIndexOfName = TextUnitKt.e(_cursor, "sensor_name");
          final int _cursorIndexOfId_2 = TextUnitKt.e(_cursor, "sensorSubscription_id");
          final int _cursorIndexOfLastUpdate = TextUnitKt.e(_cursor, "sensorSubscription_lastUpdate");
          // An empty list comes back when no favorite has a widget.
          final List<FavoriteDb> _result = new ArrayList<FavoriteDb>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteDb _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsDalrevio;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDalrevio);
            _tmpIsDalrevio = _tmp != 0;
            final String _tmpWidgetId;
            _tmpWidgetId = _cursor.getString(_cursorIndexOfWidgetId);
            final boolean _tmpShowLabel;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowLabel);
            _tmpShowLabel = _tmp_1 != 0;
            final CoordinatesDb _tmpCoordinates;
            if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpCoordinates = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
              _tmpCoordinates = new CoordinatesDb(_tmpLatitude,_tmpLongitude);
            }
            final AddressDb _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfDisplayAddress1) && _cursor.isNull(_cursorIndexOfDisplayAddress2) && _cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCountry)) {
              _tmpAddress = null;
            } else {
              final String _tmpDisplayAddress1;
              _tmpDisplayAddress1 = _cursor.getString(_cursorIndexOfDisplayAddress1);
              final String _tmpDisplayAddress2;
              _tmpDisplayAddress2 = _cursor.getString(_cursorIndexOfDisplayAddress2);
              final String _tmpStreetAddress;
              _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
              final String _tmpCity;
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
              final String _tmpCountry;
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
              _tmpAddress = new AddressDb(_tmpDisplayAddress1,_tmpDisplayAddress2,_tmpStreetAddress,_tmpCity,_tmpCountry);
            }
            final SensorDb _tmpSensor;
            if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfVendor) && _cursor.isNull(_cursorIndexOfName)) {
              _tmpSensor = null;
            } else {
              final String _tmpId_1;
              _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
              final String _tmpVendor;
              _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _tmpSensor = new SensorDb(_tmpId_1,_tmpVendor,_tmpName);
            }
            final SensorSubscriptionDb _tmpSensorSubscription;
            if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmpSensorSubscription = null;
            } else {
              final String _tmpId_2;
              _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
              final Long _tmp_2;
              if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
              }
              final Date _tmpLastUpdate;
              _tmpLastUpdate = __dateConverter.toDate(_tmp_2);
              _tmpSensorSubscription = new SensorSubscriptionDb(_tmpId_2,_tmpLastUpdate);
            }
            _item = new FavoriteDb(_tmpId,_tmpCoordinates,_tmpIsDalrevio,_tmpAddress,_tmpSensor,_tmpSensorSubscription,_tmpWidgetId,_tmpShowLabel);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.A();
      }
    });
  }

  /**
   * Returns the complement of getFavoritesWithWidgets. Because LENGTH of a non-null value is never
   * negative, every row appears in exactly one of the two results.
   */
  @Override
  public g_2<List<FavoriteDb>> getFavoritesWithoutWidgets() {
    // This matches a NULL widgetId and an empty string alike, which covers both the value written
    // by removeWidgetIdByFavoriteId and an empty id stored by an update.
    final String _sql = "SELECT * FROM favorites WHERE IFNULL(LENGTH(widgetId), 0) = 0";
    final i4.k_2 _statement = i4.k_2.a(_sql, 0);
    return androidx.room.e_2.a(__db, false, new String[] {"favorites"}, new Callable<List<FavoriteDb>>() {
      @Override
      public List<FavoriteDb> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = TextUnitKt.e(_cursor, "id");
          final int _cursorIndexOfIsDalrevio = TextUnitKt.e(_cursor, "isDalrevio");
          final int _cursorIndexOfWidgetId = TextUnitKt.e(_cursor, "widgetId");
          final int _cursorIndexOfShowLabel = TextUnitKt.e(_cursor, "showLabel");
          final int _cursorIndexOfLatitude = TextUnitKt.e(_cursor, "latitude");
          final int _cursorIndexOfLongitude = TextUnitKt.e(_cursor, "longitude");
          final int _cursorIndexOfDisplayAddress1 = TextUnitKt.e(_cursor, "address_displayAddress1");
          final int _cursorIndexOfDisplayAddress2 = TextUnitKt.e(_cursor, "address_displayAddress2");
          final int _cursorIndexOfStreetAddress = TextUnitKt.e(_cursor, "address_streetAddress");
          final int _cursorIndexOfCity = TextUnitKt.e(_cursor, "address_city");
          final int _cursorIndexOfCountry = TextUnitKt.e(_cursor, "address_country");
          final int _cursorIndexOfId_1 = TextUnitKt.e(_cursor, "sensor_id");
          final int _cursorIndexOfVendor = TextUnitKt.e(_cursor, "sensor_vendor");
          final int _cursorIndexOfName = TextUnitKt.e(_cursor, "sensor_name");
          final int _cursorIndexOfId_2 = TextUnitKt.e(_cursor, "sensorSubscription_id");
          final int _cursorIndexOfLastUpdate = TextUnitKt.e(_cursor, "sensorSubscription_lastUpdate");
          // When every favorite has a widget, the list is empty.
          final List<FavoriteDb> _result = new ArrayList<FavoriteDb>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteDb _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsDalrevio;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDalrevio);
            _tmpIsDalrevio = _tmp != 0;
            final String _tmpWidgetId;
            _tmpWidgetId = _cursor.getString(_cursorIndexOfWidgetId);
            final boolean _tmpShowLabel;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowLabel);
            _tmpShowLabel = _tmp_1 != 0;
            final CoordinatesDb _tmpCoordinates;
            if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpCoordinates = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
              _tmpCoordinates = new CoordinatesDb(_tmpLatitude,_tmpLongitude);
            }
            final AddressDb _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfDisplayAddress1) && _cursor.isNull(_cursorIndexOfDisplayAddress2) && _cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCountry)) {
              _tmpAddress = null;
            } else {
              final String _tmpDisplayAddress1;
              _tmpDisplayAddress1 = _cursor.getString(_cursorIndexOfDisplayAddress1);
              final String _tmpDisplayAddress2;
              _tmpDisplayAddress2 = _cursor.getString(_cursorIndexOfDisplayAddress2);
              final String _tmpStreetAddress;
              _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
              final String _tmpCity;
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
              final String _tmpCountry;
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
              _tmpAddress = new AddressDb(_tmpDisplayAddress1,_tmpDisplayAddress2,_tmpStreetAddress,_tmpCity,_tmpCountry);
            }
            final SensorDb _tmpSensor;
            if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfVendor) && _cursor.isNull(_cursorIndexOfName)) {
              _tmpSensor = null;
            } else {
              final String _tmpId_1;
              _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
              final String _tmpVendor;
              _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _tmpSensor = new SensorDb(_tmpId_1,_tmpVendor,_tmpName);
            }
            final SensorSubscriptionDb _tmpSensorSubscription;
            if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmpSensorSubscription = null;
            } else {
              final String _tmpId_2;
              _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
              final Long _tmp_2;
              if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
              }
              final Date _tmpLastUpdate;
              _tmpLastUpdate = __dateConverter.toDate(_tmp_2);
              _tmpSensorSubscription = new SensorSubscriptionDb(_tmpId_2,_tmpLastUpdate);
            }
            _item = new FavoriteDb(_tmpId,_tmpCoordinates,_tmpIsDalrevio,_tmpAddress,_tmpSensor,_tmpSensorSubscription,_tmpWidgetId,_tmpShowLabel);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.A();
      }
    });
  }

  /**
   * Looks up one favorite immediately on the caller's thread and returns null when no row matches.
   */
  @Override
  public FavoriteDb getFavorite(final String favoriteId) {
    final String _sql = "SELECT * FROM favorites WHERE id = ?";
    // There is one placeholder, filled below at index 1 with the favorite id as text.
    final i4.k_2 _statement = i4.k_2.a(_sql, 1);
    int _argIndex = 1;
    // A null favoriteId is passed to x(1), and any other value goes to z(1, favoriteId).
    if (favoriteId == null) {
      _statement.x(_argIndex);
    } else {
      _statement.z(_argIndex, favoriteId);
    }
    // b() is called only after the binding, and just before the cursor opens.
    __db.b();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = TextUnitKt.e(_cursor, "id");
      final int _cursorIndexOfIsDalrevio = TextUnitKt.e(_cursor, "isDalrevio");
      final int _cursorIndexOfWidgetId = TextUnitKt.e(_cursor, "widgetId");
      final int _cursorIndexOfShowLabel = TextUnitKt.e(_cursor, "showLabel");
      final int _cursorIndexOfLatitude = TextUnitKt.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = TextUnitKt.e(_cursor, "longitude");
      final int _cursorIndexOfDisplayAddress1 = TextUnitKt.e(_cursor, "address_displayAddress1");
      final int _cursorIndexOfDisplayAddress2 = TextUnitKt.e(_cursor, "address_displayAddress2");
      final int _cursorIndexOfStreetAddress = TextUnitKt.e(_cursor, "address_streetAddress");
      final int _cursorIndexOfCity = TextUnitKt.e(_cursor, "address_city");
      final int _cursorIndexOfCountry = TextUnitKt.e(_cursor, "address_country");
      final int _cursorIndexOfId_1 = TextUnitKt.e(_cursor, "sensor_id");
      final int _cursorIndexOfVendor = TextUnitKt.e(_cursor, "sensor_vendor");
      final int _cursorIndexOfName = TextUnitKt.e(_cursor, "sensor_name");
      final int _cursorIndexOfId_2 = TextUnitKt.e(_cursor, "sensorSubscription_id");
      final int _cursorIndexOfLastUpdate = TextUnitKt.e(_cursor, "sensorSubscription_lastUpdate");
      final FavoriteDb _result;
      // Only the first row is used, and any further rows are ignored; with no row, the result is
      // null.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsDalrevio;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDalrevio);
        _tmpIsDalrevio = _tmp != 0;
        final String _tmpWidgetId;
        _tmpWidgetId = _cursor.getString(_cursorIndexOfWidgetId);
        final boolean _tmpShowLabel;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowLabel);
        _tmpShowLabel = _tmp_1 != 0;
        final CoordinatesDb _tmpCoordinates;
        if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpCoordinates = null;
        } else {
          final double _tmpLatitude;
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          final double _tmpLongitude;
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          _tmpCoordinates = new CoordinatesDb(_tmpLatitude,_tmpLongitude);
        }
        final AddressDb _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfDisplayAddress1) && _cursor.isNull(_cursorIndexOfDisplayAddress2) && _cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCountry)) {
          _tmpAddress = null;
        } else {
          final String _tmpDisplayAddress1;
          _tmpDisplayAddress1 = _cursor.getString(_cursorIndexOfDisplayAddress1);
          final String _tmpDisplayAddress2;
          _tmpDisplayAddress2 = _cursor.getString(_cursorIndexOfDisplayAddress2);
          final String _tmpStreetAddress;
          _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpAddress = new AddressDb(_tmpDisplayAddress1,_tmpDisplayAddress2,_tmpStreetAddress,_tmpCity,_tmpCountry);
        }
        final SensorDb _tmpSensor;
        if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfVendor) && _cursor.isNull(_cursorIndexOfName)) {
          _tmpSensor = null;
        } else {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpVendor;
          _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _tmpSensor = new SensorDb(_tmpId_1,_tmpVendor,_tmpName);
        }
        final SensorSubscriptionDb _tmpSensorSubscription;
        if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmpSensorSubscription = null;
        } else {
          final String _tmpId_2;
          _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
          }
          final Date _tmpLastUpdate;
          _tmpLastUpdate = __dateConverter.toDate(_tmp_2);
          _tmpSensorSubscription = new SensorSubscriptionDb(_tmpId_2,_tmpLastUpdate);
        }
        // The entity is built with the same argument order as in the list readers.
        _result = new FavoriteDb(_tmpId,_tmpCoordinates,_tmpIsDalrevio,_tmpAddress,_tmpSensor,_tmpSensorSubscription,_tmpWidgetId,_tmpShowLabel);
      } else {
        // The caller gets null rather than an exception when the id is absent.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is handed to A() together with the cursor close, because it belongs to this
      // call only.
      _statement.A();
    }
  }

  /**
   * Returns the first row whose widgetId matches, or null if none does. If several rows share a
   * widgetId, the SQL fixes no choice, because the query has no ORDER BY.
   */
  @Override
  public FavoriteDb getFavoriteByWidgetId(final String widgetId) {
    final String _sql = "SELECT * FROM favorites WHERE widgetId = ?";
    final i4.k_2 _statement = i4.k_2.a(_sql, 1);
    int _argIndex = 1;
    // A null widgetId is passed to x(1). Since widgetId = NULL is never true in SQL, rows without
    // a widget cannot be found this way.
    if (widgetId == null) {
      _statement.x(_argIndex);
    } else {
      _statement.z(_argIndex, widgetId);
    }
    __db.b();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = TextUnitKt.e(_cursor, "id");
      final int _cursorIndexOfIsDalrevio = TextUnitKt.e(_cursor, "isDalrevio");
      final int _cursorIndexOfWidgetId = TextUnitKt.e(_cursor, "widgetId");
      final int _cursorIndexOfShowLabel = TextUnitKt.e(_cursor, "showLabel");
      final int _cursorIndexOfLatitude = TextUnitKt.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = TextUnitKt.e(_cursor, "longitude");
      final int _cursorIndexOfDisplayAddress1 = TextUnitKt.e(_cursor, "address_displayAddress1");
      final int _cursorIndexOfDisplayAddress2 = TextUnitKt.e(_cursor, "address_displayAddress2");
      final int _cursorIndexOfStreetAddress = TextUnitKt.e(_cursor, "address_streetAddress");
      final int _cursorIndexOfCity = TextUnitKt.e(_cursor, "address_city");
      final int _cursorIndexOfCountry = TextUnitKt.e(_cursor, "address_country");
      final int _cursorIndexOfId_1 = TextUnitKt.e(_cursor, "sensor_id");
      final int _cursorIndexOfVendor = TextUnitKt.e(_cursor, "sensor_vendor");
      final int _cursorIndexOfName = TextUnitKt.e(_cursor, "sensor_name");
      final int _cursorIndexOfId_2 = TextUnitKt.e(_cursor, "sensorSubscription_id");
      final int _cursorIndexOfLastUpdate = TextUnitKt.e(_cursor, "sensorSubscription_lastUpdate");
      // This is the same single-row handling as in getFavorite: the first match or null.
      final FavoriteDb _result;
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsDalrevio;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDalrevio);
        _tmpIsDalrevio = _tmp != 0;
        final String _tmpWidgetId;
        _tmpWidgetId = _cursor.getString(_cursorIndexOfWidgetId);
        final boolean _tmpShowLabel;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowLabel);
        _tmpShowLabel = _tmp_1 != 0;
        final CoordinatesDb _tmpCoordinates;
        if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpCoordinates = null;
        } else {
          final double _tmpLatitude;
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          final double _tmpLongitude;
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          _tmpCoordinates = new CoordinatesDb(_tmpLatitude,_tmpLongitude);
        }
        final AddressDb _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfDisplayAddress1) && _cursor.isNull(_cursorIndexOfDisplayAddress2) && _cursor.isNull(_cursorIndexOfStreetAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCountry)) {
          _tmpAddress = null;
        } else {
          final String _tmpDisplayAddress1;
          _tmpDisplayAddress1 = _cursor.getString(_cursorIndexOfDisplayAddress1);
          final String _tmpDisplayAddress2;
          _tmpDisplayAddress2 = _cursor.getString(_cursorIndexOfDisplayAddress2);
          final String _tmpStreetAddress;
          _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpAddress = new AddressDb(_tmpDisplayAddress1,_tmpDisplayAddress2,_tmpStreetAddress,_tmpCity,_tmpCountry);
        }
        final SensorDb _tmpSensor;
        if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfVendor) && _cursor.isNull(_cursorIndexOfName)) {
          _tmpSensor = null;
        } else {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpVendor;
          _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _tmpSensor = new SensorDb(_tmpId_1,_tmpVendor,_tmpName);
        }
        final SensorSubscriptionDb _tmpSensorSubscription;
        if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmpSensorSubscription = null;
        } else {
          final String _tmpId_2;
          _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
          }
          final Date _tmpLastUpdate;
          _tmpLastUpdate = __dateConverter.toDate(_tmp_2);
          _tmpSensorSubscription = new SensorSubscriptionDb(_tmpId_2,_tmpLastUpdate);
        }
        _result = new FavoriteDb(_tmpId,_tmpCoordinates,_tmpIsDalrevio,_tmpAddress,_tmpSensor,_tmpSensorSubscription,_tmpWidgetId,_tmpShowLabel);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.A();
    }
  }

  /**
   * Reports through c_2.a whether any favorite has the given sensor_id. The query reruns each time
   * the Callable is called, with the id bound once, up front.
   */
  @Override
  public lf.f_2<Boolean> isStored(final String sensorId) {
    // EXISTS always returns exactly one row holding 1 or 0; for example, two favorites with that
    // sensor still give 1.
    final String _sql = "SELECT EXISTS (SELECT 1 FROM favorites WHERE sensor_id = ?)";
    final i4.k_2 _statement = i4.k_2.a(_sql, 1);
    int _argIndex = 1;
    // The sensor id is bound once, outside the Callable, so every call checks the same id.
    if (sensorId == null) {
      _statement.x(_argIndex);
    } else {
      _statement.z(_argIndex, sensorId);
    }
    return c_2.a(__db, false, new String[] {"favorites"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // The null checks stay in place, but because EXISTS yields only 0 or 1, the value
            // returned here is TRUE or FALSE.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              // 1 becomes TRUE and 0 becomes FALSE; no other value is expected from EXISTS.
              _result = _tmp != 0;
            }
          } else {
            // null is returned only if the cursor has no row at all.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement is kept until the Callable is finalized, because every call reads the
      // sensor id bound into it.
      @Override
      public void finalize() {
        _statement.A();
      }
    });
  }

  /**
   * Reports whether a favorite exists at the exact coordinates given. Equality is exact, so a
   * stored 52.123457 matches 52.123457 but not 52.1234567.
   */
  @Override
  public lf.f_2<Boolean> isStoredByLocation(final double latitude, final double longitude) {
    final String _sql = "SELECT EXISTS (SELECT 1 FROM favorites WHERE latitude = ? AND longitude = ?)";
    // There are two placeholders, latitude then longitude, bound once before the Callable is
    // created.
    final i4.k_2 _statement = i4.k_2.a(_sql, 2);
    // Positions 1 and 2 receive latitude and then longitude, in the order they appear in the SQL.
    int _argIndex = 1;
    _statement.l(_argIndex, latitude);
    _argIndex = 2;
    _statement.l(_argIndex, longitude);
    return c_2.a(__db, false, new String[] {"favorites"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final Boolean _result;
          // This is the same one-row EXISTS reading as in isStored: 1 gives TRUE and 0 gives
          // FALSE.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Both bound doubles remain in the statement across calls, until it is handed to A() here.
      @Override
      public void finalize() {
        _statement.A();
      }
    });
  }
}
