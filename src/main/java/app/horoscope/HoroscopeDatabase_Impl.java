/*
 * Builds the SQLite schema, the invalidation tracking and the DAO instance behind
 * HoroscopeDatabase. Room calls createOpenHelper when the database is first used. The delegate
 * creates the three tables in a new file and stores the identity hash, which RoomOpenHelper checks
 * on every open. createInvalidationTracker lists the same tables so that the DAO's LiveData
 * queries refresh after writes. horoscopeDao lazily creates one HoroscopeDaoImpl that all callers
 * share.
 */
package app.horoscope;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link HoroscopeDatabase} as room-compiler would write it (Room.databaseBuilder finds it by the
 * _Impl name). The tables hold exactly the columns {@link HoroscopeDaoImpl} writes and reads.
 */
public final class HoroscopeDatabase_Impl extends HoroscopeDatabase {
    /**
     * Volatile, for the double-checked locking in horoscopeDao. A thread that sees a non-null
     * value without taking the lock also sees a fully built object.
     */
    private volatile HoroscopeDao _horoscopeDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The 1 is the schema version checked against the file. A change to any table needs a new
        // version and a new hash here, in room_master_table and in both constructor arguments
        // below.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Each sign's row flattens three day predictions into columns prefixed yesterday_,
                // today_ and tomorrow_. With sunSign as the primary key, a sign has at most one
                // row. These column names must match the ones HoroscopeDaoImpl binds and reads.
                db.execSQL("CREATE TABLE IF NOT EXISTS `sun_sign_response` (`sunSign` TEXT, `yesterday_status` INTEGER, `yesterday_sunSign` TEXT, `yesterday_predictionDay` TEXT, `yesterday_predictionDate` TEXT, `yesterday_health` TEXT, `yesterday_emotions` TEXT, `yesterday_profession` TEXT, `yesterday_luck` TEXT, `yesterday_personalLife` TEXT, `yesterday_travel` TEXT, `today_status` INTEGER, `today_sunSign` TEXT, `today_predictionDay` TEXT, `today_predictionDate` TEXT, `today_health` TEXT, `today_emotions` TEXT, `today_profession` TEXT, `today_luck` TEXT, `today_personalLife` TEXT, `today_travel` TEXT, `tomorrow_status` INTEGER, `tomorrow_sunSign` TEXT, `tomorrow_predictionDay` TEXT, `tomorrow_predictionDate` TEXT, `tomorrow_health` TEXT, `tomorrow_emotions` TEXT, `tomorrow_profession` TEXT, `tomorrow_luck` TEXT, `tomorrow_personalLife` TEXT, `tomorrow_travel` TEXT, PRIMARY KEY(`sunSign`))");
                // Composite key: report number 7 for two different considered years gives two
                // rows, while a second insert for the same number and year replaces the first.
                db.execSQL("CREATE TABLE IF NOT EXISTS `personal_year_predictions` (`personalYearNumber` INTEGER NOT NULL, `consideredYear` INTEGER NOT NULL, `dbReport` TEXT, PRIMARY KEY(`personalYearNumber`, `consideredYear`))");
                // The key is the ordered pair, so swapping s_Sign and p_Sign addresses a different
                // row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `compatibility` (`dbReportRomantic` TEXT, `s_Sign` TEXT, `p_Sign` TEXT, PRIMARY KEY(`s_Sign`, `p_Sign`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room keeps the identity hash in the row with id 42. The string must match the
                // one passed to RoomOpenHelper, or opening the file fails the identity check.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18055f71681468ddf2a4f42887ad84e3')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `sun_sign_response`");
                db.execSQL("DROP TABLE IF EXISTS `personal_year_predictions`");
                db.execSQL("DROP TABLE IF EXISTS `compatibility`");
                // After the tables are dropped, registered callbacks are told of the destructive
                // migration.
                final List<? extends Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The handle is stored and the invalidation tracker is set up before user
                // callbacks run, so a callback that queries finds the database ready.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // No FTS tables are created here, so there are no sync triggers of Room's to
                // remove.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }
            // onValidateSchema keeps the base's answer (valid): there is one version and no
            // migration, so the tables are always the ones createAllTables made.
        }, "18055f71681468ddf2a4f42887ad84e3", "18055f71681468ddf2a4f42887ad84e3");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        // The open-helper factory comes from the builder's configuration.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
        // LiveData from the DAO refreshes only for tables named here. A table left out of this
        // list would never notify its observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sun_sign_response", "personal_year_predictions", "compatibility");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, since it runs deletes, a checkpoint and VACUUM.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction: either every table is emptied or, on
            // failure, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `sun_sign_response`");
            _db.execSQL("DELETE FROM `personal_year_predictions`");
            _db.execSQL("DELETE FROM `compatibility`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint writes the WAL back into the main file. VACUUM then compacts it, but
            // only when no outer transaction is open, because SQLite refuses VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The converters HoroscopeDaoImpl declares are required of the builder for this DAO.
        _typeConvertersMap.put(HoroscopeDao.class, HoroscopeDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public HoroscopeDao horoscopeDao() {
        // Fast path without the lock once the DAO exists.
        if (_horoscopeDao != null) {
            return _horoscopeDao;
        } else {
            synchronized (this) {
                if (_horoscopeDao == null) {
                    // Checked again under the lock so that two racing threads build only one DAO.
                    _horoscopeDao = new HoroscopeDaoImpl(this);
                }
                return _horoscopeDao;
            }
        }
    }
}
