package org.dalrevio.airlykmm.android.legacy.database;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlinx.coroutines.flow.Flow;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteDao_Impl implements FavoriteDao {
  private final RoomDatabase __db;

  private final DateConverter __dateConverter = new DateConverter();

  public FavoriteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Flow<List<FavoriteDb>> getAll() {
    final String _sql = "Select * from favorites";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"favorites"}, new Callable<List<FavoriteDb>>() {
      @Override
      @NonNull
      public List<FavoriteDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsDalrevio = CursorUtil.getColumnIndexOrThrow(_cursor, "isDalrevio");
          final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
          final int _cursorIndexOfShowLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "showLabel");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfDisplayAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_displayAddress1");
          final int _cursorIndexOfDisplayAddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_displayAddress2");
          final int _cursorIndexOfStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address_streetAddress");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "address_city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "address_country");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_id");
          final int _cursorIndexOfVendor = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_vendor");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor_name");
          final int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorSubscription_id");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorSubscription_lastUpdate");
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
            if (_cursor.isNull(_cursorIndexOfWidgetId)) {
              _tmpWidgetId = null;
            } else {
              _tmpWidgetId = _cursor.getString(_cursorIndexOfWidgetId);
            }
            final boolean _tmpShowLabel;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowLabel);
            _tmpShowLabel = _tmp_1 != 0;
            final CoordinatesDb _tmpCoordinates;
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _tmpCoordinates = new CoordinatesDb(_tmpLatitude,_tmpLongitude);
            final AddressDb _tmpAddress;
            final String _tmpDisplayAddress1;
            if (_cursor.isNull(_cursorIndexOfDisplayAddress1)) {
              _tmpDisplayAddress1 = null;
            } else {
              _tmpDisplayAddress1 = _cursor.getString(_cursorIndexOfDisplayAddress1);
            }
            final String _tmpDisplayAddress2;
            if (_cursor.isNull(_cursorIndexOfDisplayAddress2)) {
              _tmpDisplayAddress2 = null;
            } else {
              _tmpDisplayAddress2 = _cursor.getString(_cursorIndexOfDisplayAddress2);
            }
            final String _tmpStreetAddress;
            if (_cursor.isNull(_cursorIndexOfStreetAddress)) {
              _tmpStreetAddress = null;
            } else {
              _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            _tmpAddress = new AddressDb(_tmpDisplayAddress1,_tmpDisplayAddress2,_tmpStreetAddress,_tmpCity,_tmpCountry);
            final SensorDb _tmpSensor;
            if (!(_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfVendor) && _cursor.isNull(_cursorIndexOfName))) {
              final String _tmpId_1;
              if (_cursor.isNull(_cursorIndexOfId_1)) {
                _tmpId_1 = null;
              } else {
                _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
              }
              final String _tmpVendor;
              if (_cursor.isNull(_cursorIndexOfVendor)) {
                _tmpVendor = null;
              } else {
                _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
              }
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _tmpSensor = new SensorDb(_tmpId_1,_tmpVendor,_tmpName);
            } else {
              _tmpSensor = null;
            }
            final SensorSubscriptionDb _tmpSensorSubscription;
            if (!(_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfLastUpdate))) {
              final String _tmpId_2;
              if (_cursor.isNull(_cursorIndexOfId_2)) {
                _tmpId_2 = null;
              } else {
                _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
              }
              final Date _tmpLastUpdate;
              final Long _tmp_2;
              if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdate);
              }
              _tmpLastUpdate = __dateConverter.timestampToDate(_tmp_2);
              _tmpSensorSubscription = new SensorSubscriptionDb(_tmpId_2,_tmpLastUpdate);
            } else {
              _tmpSensorSubscription = null;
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
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
