/*
 * Opens the SQLite file "geotracking.db" through OrmLite and creates its geotracking_locations
 * table when the database is first created. It can read all points of one control id and delete a
 * given set of points. Records read by getCollectedLocations carry their generated ids, so they
 * can be passed straight to remove.
 */
package com.solrafen.snappii.database.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * The local store of collected geotracking points, by control id.
 */
public class GeotrackingLocationHelper extends OrmLiteSqliteOpenHelper {

    public GeotrackingLocationHelper(Context context) {
        // Schema version 1, passed to SQLiteOpenHelper to decide whether onCreate or onUpgrade
        // runs.
        super(context, "geotracking.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, GeotrackingLocationRecord.class);
        } catch (SQLException e) {
            // onCreate cannot declare the checked SQLException, so it is rethrown unchecked and
            // opening the database fails.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public List<GeotrackingLocationRecord> getCollectedLocations(String controlId) throws SQLException {
        // Matches the indexed controlId column exactly; an unknown id gives an empty list.
        return getDao(GeotrackingLocationRecord.class).queryForEq("controlId", controlId);
    }

    public void remove(List<GeotrackingLocationRecord> records) throws SQLException {
        // Rows are deleted by the records' generated ids.
        getDao(GeotrackingLocationRecord.class).delete(records);
    }
}
