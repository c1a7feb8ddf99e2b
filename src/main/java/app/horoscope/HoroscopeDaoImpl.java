/*
 * Stores three kinds of horoscope response in SQLite through Room and reads each back as LiveData
 * that refreshes when its table changes. Each insert method runs one EntityInsertionAdapter inside
 * its own transaction. The adapters bind entity fields to the positional parameters of INSERT OR
 * REPLACE statements, so a row that clashes on a key is overwritten rather than duplicated. Sun
 * sign responses hold three nested day objects, each with a nested Prediction; these are flattened
 * into 31 prefixed columns, and the reader rebuilds the nesting from a single row. Reports on the
 * personal-year and compatibility entities pass through one shared ReportConverter, as strings on
 * the way in and out.
 */
package app.horoscope;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belmerix.launcher3.api.horoscope.model.CompatibilityResponse;
import com.belmerix.launcher3.api.horoscope.model.PersonalYearPredictionResponse;
import com.belmerix.launcher3.api.horoscope.model.Prediction;
import com.belmerix.launcher3.api.horoscope.model.SunSignPrediction;
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements HoroscopeDao on one RoomDatabase. Every statement, transaction and observed query in
 * the class goes through that database, and instances keep no state between calls beyond the
 * adapters built in the constructor.
 */
public final class HoroscopeDaoImpl implements HoroscopeDao {
    /**
     * Database handle passed in once. The adapters, transactions, cursors and the invalidation
     * tracker behind the LiveData results all come from it.
     */
    private final RoomDatabase __db;

    /**
     * Writes SunSignPredictionResponse rows. Its bind method alone decides which of the 31
     * parameters each nested field lands in. It must stay aligned with the column order in its
     * INSERT text and with the column names read back in getSunSignPrediction.
     */
    private final EntityInsertionAdapter<SunSignPredictionResponse> __insertionAdapterOfSunSignPredictionResponse;

    /**
     * One converter instance shared by the personal-year and compatibility adapters and by both of
     * their readers. The string written for a report is therefore in the same form that is parsed
     * back.
     */
    private final ReportConverter __reportConverter = new ReportConverter();

    /**
     * Writes one PersonalYearPredictionResponse per call: the two numbers go to integer columns
     * and the report goes in as a converted string.
     */
    private final EntityInsertionAdapter<PersonalYearPredictionResponse> __insertionAdapterOfPersonalYearPredictionResponse;

    /**
     * Writes CompatibilityResponse rows with the converted romantic report first and the two sign
     * strings after it, matching the column order in its INSERT text.
     */
    private final EntityInsertionAdapter<CompatibilityResponse> __insertionAdapterOfCompatibilityResponse;

    /**
     * Builds all three insertion adapters up front. The anonymous adapters capture __db, and two
     * of them also use __reportConverter inside bind. That field is already set here, because Java
     * runs field initialisers before the constructor body.
     */
    public HoroscopeDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Adapter for the sun sign table. Its bind method works in fixed blocks: parameter 1 is
        // the top-level sign, 2–11 describe yesterday, 12–21 today and 22–31 tomorrow. Inside a
        // block the order is status, sign, day, date, then the six prediction texts: health,
        // emotions, profession, luck, personal life and travel. Luck is the eighth slot of a
        // block, so today's luck lands at 12 + 7 = 19.
        this.__insertionAdapterOfSunSignPredictionResponse = new EntityInsertionAdapter<SunSignPredictionResponse>(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a new row that collides with an existing one on a unique
                // or primary key removes the old row first, so storing a fresh response for the
                // same key refreshes it in place. The 31 column names and the 31 placeholders must
                // stay equal in count and order.
                return "INSERT OR REPLACE INTO `sun_sign_response` (`sunSign`,`yesterday_status`,`yesterday_sunSign`,`yesterday_predictionDay`,`yesterday_predictionDate`,`yesterday_health`,`yesterday_emotions`,`yesterday_profession`,`yesterday_luck`,`yesterday_personalLife`,`yesterday_travel`,`today_status`,`today_sunSign`,`today_predictionDay`,`today_predictionDate`,`today_health`,`today_emotions`,`today_profession`,`today_luck`,`today_personalLife`,`today_travel`,`tomorrow_status`,`tomorrow_sunSign`,`tomorrow_predictionDay`,`tomorrow_predictionDate`,`tomorrow_health`,`tomorrow_emotions`,`tomorrow_profession`,`tomorrow_luck`,`tomorrow_personalLife`,`tomorrow_travel`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SunSignPredictionResponse value) {
                // A null top-level sign is stored as SQL NULL rather than skipped, so the row is
                // still written. Such a row can never be found by getSunSignPrediction, because
                // its WHERE clause compares with = and NULL never equals anything.
                if (value.getSunSign() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSunSign());
                }
                // Yesterday's object is read once into a local, so the null check and every later
                // getter see the same instance.
                final SunSignPrediction _tmpYesterday = value.getYesterday();
                if (_tmpYesterday != null) {
                    // Status is a nullable Boolean stored as an integer. It goes through an
                    // Integer rather than a primitive so that null can stay NULL alongside 1 and
                    // 0.
                    final Integer _tmp;
                    if (_tmpYesterday.getStatus() == null) {
                        _tmp = null;
                    } else {
                        // true becomes 1 and false becomes 0; the reader turns any non-zero value
                        // back into true.
                        _tmp = _tmpYesterday.getStatus() ? 1 : 0;
                    }
                    // The null branch keeps a missing status distinct from false. bindLong widens
                    // the unboxed 0 or 1 to a long.
                    if (_tmp == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindLong(2, _tmp);
                    }
                    if (_tmpYesterday.getSunSign() == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, _tmpYesterday.getSunSign());
                    }
                    if (_tmpYesterday.getPredictionDay() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, _tmpYesterday.getPredictionDay());
                    }
                    if (_tmpYesterday.getPredictionDate() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, _tmpYesterday.getPredictionDate());
                    }
                    // The nested Prediction supplies parameters 6 to 11.
                    final Prediction _tmpYesterdayPrediction = _tmpYesterday.getPrediction();
                    if (_tmpYesterdayPrediction != null) {
                        if (_tmpYesterdayPrediction.getHealth() == null) {
                            stmt.bindNull(6);
                        } else {
                            stmt.bindString(6, _tmpYesterdayPrediction.getHealth());
                        }
                        if (_tmpYesterdayPrediction.getEmotions() == null) {
                            stmt.bindNull(7);
                        } else {
                            stmt.bindString(7, _tmpYesterdayPrediction.getEmotions());
                        }
                        if (_tmpYesterdayPrediction.getProfession() == null) {
                            stmt.bindNull(8);
                        } else {
                            stmt.bindString(8, _tmpYesterdayPrediction.getProfession());
                        }
                        if (_tmpYesterdayPrediction.getLuck() == null) {
                            stmt.bindNull(9);
                        } else {
                            stmt.bindString(9, _tmpYesterdayPrediction.getLuck());
                        }
                        if (_tmpYesterdayPrediction.getPersonalLife() == null) {
                            stmt.bindNull(10);
                        } else {
                            stmt.bindString(10, _tmpYesterdayPrediction.getPersonalLife());
                        }
                        if (_tmpYesterdayPrediction.getTravel() == null) {
                            stmt.bindNull(11);
                        } else {
                            stmt.bindString(11, _tmpYesterdayPrediction.getTravel());
                        }
                    } else {
                        // A null Prediction binds all six of its parameters to NULL. The reader,
                        // finding every one of those columns NULL, rebuilds it as null again.
                        stmt.bindNull(6);
                        stmt.bindNull(7);
                        stmt.bindNull(8);
                        stmt.bindNull(9);
                        stmt.bindNull(10);
                        stmt.bindNull(11);
                    }
                } else {
                    // With no yesterday object, all ten of its parameters, 2 to 11, are NULL. When
                    // read back, ten NULL columns make getSunSignPrediction set yesterday to null,
                    // so an absent day survives the round trip.
                    stmt.bindNull(2);
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }
                // Today's block repeats the yesterday logic shifted by ten: status at 12, sign 13,
                // day 14, date 15 and prediction texts 16 to 21.
                final SunSignPrediction _tmpToday = value.getToday();
                if (_tmpToday != null) {
                    final Integer _tmp_1;
                    if (_tmpToday.getStatus() == null) {
                        _tmp_1 = null;
                    } else {
                        // Same Boolean-to-integer mapping as for yesterday, written to parameter
                        // 12.
                        _tmp_1 = _tmpToday.getStatus() ? 1 : 0;
                    }
                    if (_tmp_1 == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindLong(12, _tmp_1);
                    }
                    if (_tmpToday.getSunSign() == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpToday.getSunSign());
                    }
                    if (_tmpToday.getPredictionDay() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpToday.getPredictionDay());
                    }
                    if (_tmpToday.getPredictionDate() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _tmpToday.getPredictionDate());
                    }
                    final Prediction _tmpTodayPrediction = _tmpToday.getPrediction();
                    if (_tmpTodayPrediction != null) {
                        if (_tmpTodayPrediction.getHealth() == null) {
                            stmt.bindNull(16);
                        } else {
                            stmt.bindString(16, _tmpTodayPrediction.getHealth());
                        }
                        if (_tmpTodayPrediction.getEmotions() == null) {
                            stmt.bindNull(17);
                        } else {
                            stmt.bindString(17, _tmpTodayPrediction.getEmotions());
                        }
                        if (_tmpTodayPrediction.getProfession() == null) {
                            stmt.bindNull(18);
                        } else {
                            stmt.bindString(18, _tmpTodayPrediction.getProfession());
                        }
                        if (_tmpTodayPrediction.getLuck() == null) {
                            stmt.bindNull(19);
                        } else {
                            stmt.bindString(19, _tmpTodayPrediction.getLuck());
                        }
                        if (_tmpTodayPrediction.getPersonalLife() == null) {
                            stmt.bindNull(20);
                        } else {
                            stmt.bindString(20, _tmpTodayPrediction.getPersonalLife());
                        }
                        if (_tmpTodayPrediction.getTravel() == null) {
                            stmt.bindNull(21);
                        } else {
                            stmt.bindString(21, _tmpTodayPrediction.getTravel());
                        }
                    } else {
                        stmt.bindNull(16);
                        stmt.bindNull(17);
                        stmt.bindNull(18);
                        stmt.bindNull(19);
                        stmt.bindNull(20);
                        stmt.bindNull(21);
                    }
                } else {
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                    stmt.bindNull(20);
                    stmt.bindNull(21);
                }
                // Tomorrow's block is shifted by twenty from yesterday: status at 22, sign 23, day
                // 24, date 25 and prediction texts 26 to 31. Parameter 31 is the last placeholder
                // in the statement.
                final SunSignPrediction _tmpTomorrow = value.getTomorrow();
                if (_tmpTomorrow != null) {
                    final Integer _tmp_2;
                    if (_tmpTomorrow.getStatus() == null) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _tmpTomorrow.getStatus() ? 1 : 0;
                    }
                    if (_tmp_2 == null) {
                        stmt.bindNull(22);
                    } else {
                        stmt.bindLong(22, _tmp_2);
                    }
                    if (_tmpTomorrow.getSunSign() == null) {
                        stmt.bindNull(23);
                    } else {
                        stmt.bindString(23, _tmpTomorrow.getSunSign());
                    }
                    if (_tmpTomorrow.getPredictionDay() == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindString(24, _tmpTomorrow.getPredictionDay());
                    }
                    if (_tmpTomorrow.getPredictionDate() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindString(25, _tmpTomorrow.getPredictionDate());
                    }
                    final Prediction _tmpTomorrowPrediction = _tmpTomorrow.getPrediction();
                    if (_tmpTomorrowPrediction != null) {
                        if (_tmpTomorrowPrediction.getHealth() == null) {
                            stmt.bindNull(26);
                        } else {
                            stmt.bindString(26, _tmpTomorrowPrediction.getHealth());
                        }
                        if (_tmpTomorrowPrediction.getEmotions() == null) {
                            stmt.bindNull(27);
                        } else {
                            stmt.bindString(27, _tmpTomorrowPrediction.getEmotions());
                        }
                        if (_tmpTomorrowPrediction.getProfession() == null) {
                            stmt.bindNull(28);
                        } else {
                            stmt.bindString(28, _tmpTomorrowPrediction.getProfession());
                        }
                        if (_tmpTomorrowPrediction.getLuck() == null) {
                            stmt.bindNull(29);
                        } else {
                            stmt.bindString(29, _tmpTomorrowPrediction.getLuck());
                        }
                        if (_tmpTomorrowPrediction.getPersonalLife() == null) {
                            stmt.bindNull(30);
                        } else {
                            stmt.bindString(30, _tmpTomorrowPrediction.getPersonalLife());
                        }
                        if (_tmpTomorrowPrediction.getTravel() == null) {
                            stmt.bindNull(31);
                        } else {
                            stmt.bindString(31, _tmpTomorrowPrediction.getTravel());
                        }
                    } else {
                        stmt.bindNull(26);
                        stmt.bindNull(27);
                        stmt.bindNull(28);
                        stmt.bindNull(29);
                        stmt.bindNull(30);
                        stmt.bindNull(31);
                    }
                } else {
                    stmt.bindNull(22);
                    stmt.bindNull(23);
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                    stmt.bindNull(29);
                    stmt.bindNull(30);
                    stmt.bindNull(31);
                }
            }
        };
        // Adapter for personal-year predictions. Both numbers are bound directly without a null
        // check, so only the report column is ever bound NULL.
        this.__insertionAdapterOfPersonalYearPredictionResponse = new EntityInsertionAdapter<PersonalYearPredictionResponse>(__db) {
            @Override
            public String createQuery() {
                // A prediction that clashes with an existing row on a key replaces it. The three
                // columns line up with parameters 1 to 3 in bind.
                return "INSERT OR REPLACE INTO `personal_year_predictions` (`personalYearNumber`,`consideredYear`,`dbReport`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PersonalYearPredictionResponse value) {
                // The two numbers are bound as longs here, and getPersonalYearPrediction reads
                // them back with getInt.
                stmt.bindLong(1, value.getPersonalYearNumber());
                stmt.bindLong(2, value.getConsideredYear());
                // The shared converter turns the report object into a string. A null result is
                // stored as NULL, and that NULL is later handed to toReport as null when the row
                // is read.
                final String _tmp = __reportConverter.fromReport(value.getDbReport());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
            }
        };
        // Adapter for compatibility rows: the report string goes first, then the two signs, each
        // of which may be NULL.
        this.__insertionAdapterOfCompatibilityResponse = new EntityInsertionAdapter<CompatibilityResponse>(__db) {
            @Override
            public String createQuery() {
                // Parameter order here is report, s_Sign, p_Sign, and bind fills them in exactly
                // that order. getCompatibility later filters on the two sign columns.
                return "INSERT OR REPLACE INTO `compatibility` (`dbReportRomantic`,`s_Sign`,`p_Sign`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CompatibilityResponse value) {
                // Same conversion as for personal-year reports, so both tables hold reports in the
                // form ReportConverter produces.
                final String _tmp = __reportConverter.fromReport(value.getDbReportRomantic());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                // s_Sign goes to parameter 2 and p_Sign to parameter 3. A null sign is stored as
                // NULL, and such a row cannot be matched by getCompatibility because = never
                // matches NULL.
                if (value.getS_Sign() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getS_Sign());
                }
                if (value.getP_Sign() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getP_Sign());
                }
            }
        };
    }

    /**
     * Inserts or replaces one personal-year prediction in its own transaction. If the adapter
     * throws, setTransactionSuccessful is skipped, endTransaction in the finally block rolls the
     * write back, and the exception reaches the caller. On success, the commit lets Room's
     * invalidation tracker refresh LiveData from getPersonalYearPrediction.
     */
    @Override
    public void insertPersonalYear(final PersonalYearPredictionResponse predictionResponse) {
        // Room's check that this blocking call is not made from inside a suspending transaction,
        // run before the transaction is opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPersonalYearPredictionResponse.insert(predictionResponse);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same transaction pattern for one compatibility row. The write commits only when insert
     * returns normally, and the finally block always ends the transaction, so a failure leaves the
     * table unchanged.
     */
    @Override
    public void insertCompatibility(final CompatibilityResponse compatibilityResponse) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCompatibilityResponse.insert(compatibilityResponse);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns a LiveData whose value is the stored response for one sign, or null when no row
     * matches.
     */
    @Override
    public LiveData<SunSignPredictionResponse> getSunSignPrediction(final String sunSign) {
        final String _sql = "SELECT * FROM sun_sign_response WHERE sunSign = ?";
        // The statement is acquired once with one argument slot and bound here, outside the
        // callable. Every re-run of the query then reuses the same bound argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null sign is bound as NULL. Since sunSign = NULL is never true in SQL, the LiveData
        // then always yields null.
        if (sunSign == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sunSign);
        }
        // Room's LiveData runs call() on its query executor while observed, and again whenever a
        // write invalidates sun_sign_response. The false argument means the query is not wrapped
        // in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"sun_sign_response"}, false, new Callable<SunSignPredictionResponse>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public SunSignPredictionResponse call() throws Exception {
                // Opens a cursor for one run. false skips copying the cursor into memory, and null
                // means no cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name, so the read does not depend on the
                    // table's column order. A missing column throws IllegalArgumentException
                    // before any row is read.
                    final int _cursorIndexOfSunSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sunSign");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday_status");
                    final int _cursorIndexOfSunSign_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday_sunSign");
                    final int _cursorIndexOfPredictionDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday_predictionDay");
                    final int _cursorIndexOfPredictionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday_predictionDate");
                    final int _cursorIndexOfHealth = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday_health");
                    final int _cursorIndexOfEmotions = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday_emotions");
                    final int _cursorIndexOfProfession = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday_profession");
                    final int _cursorIndexOfLuck = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday_luck");
                    final int _cursorIndexOfPersonalLife = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday_personalLife");
                    final int _cursorIndexOfTravel = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday_travel");
                    final int _cursorIndexOfStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "today_status");
                    final int _cursorIndexOfSunSign_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "today_sunSign");
                    final int _cursorIndexOfPredictionDay_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "today_predictionDay");
                    final int _cursorIndexOfPredictionDate_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "today_predictionDate");
                    final int _cursorIndexOfHealth_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "today_health");
                    final int _cursorIndexOfEmotions_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "today_emotions");
                    final int _cursorIndexOfProfession_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "today_profession");
                    final int _cursorIndexOfLuck_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "today_luck");
                    final int _cursorIndexOfPersonalLife_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "today_personalLife");
                    final int _cursorIndexOfTravel_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "today_travel");
                    final int _cursorIndexOfStatus_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tomorrow_status");
                    final int _cursorIndexOfSunSign_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "tomorrow_sunSign");
                    final int _cursorIndexOfPredictionDay_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tomorrow_predictionDay");
                    final int _cursorIndexOfPredictionDate_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tomorrow_predictionDate");
                    final int _cursorIndexOfHealth_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tomorrow_health");
                    final int _cursorIndexOfEmotions_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tomorrow_emotions");
                    final int _cursorIndexOfProfession_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tomorrow_profession");
                    final int _cursorIndexOfLuck_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tomorrow_luck");
                    final int _cursorIndexOfPersonalLife_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tomorrow_personalLife");
                    final int _cursorIndexOfTravel_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tomorrow_travel");
                    final SunSignPredictionResponse _result;
                    // Only the first row is used. With no matching row, the result, and so the
                    // LiveData value, is null.
                    if(_cursor.moveToFirst()) {
                        final SunSignPrediction _tmpYesterday;
                        // Yesterday is rebuilt only when at least one of its ten columns is
                        // non-NULL. If all ten are NULL, as bind writes for a null yesterday, the
                        // field stays null instead of becoming an empty object. A day object
                        // written with every field null therefore also reads back as null.
                        if (!(_cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfSunSign_1) && _cursor.isNull(_cursorIndexOfPredictionDay) && _cursor.isNull(_cursorIndexOfPredictionDate) && _cursor.isNull(_cursorIndexOfHealth) && _cursor.isNull(_cursorIndexOfEmotions) && _cursor.isNull(_cursorIndexOfProfession) && _cursor.isNull(_cursorIndexOfLuck) && _cursor.isNull(_cursorIndexOfPersonalLife) && _cursor.isNull(_cursorIndexOfTravel))) {
                            final Prediction _tmpYesterdayPrediction;
                            // The nested Prediction follows the same rule over its six text
                            // columns. A non-NULL status or date alone still creates the day
                            // object, but with its prediction left null.
                            if (!(_cursor.isNull(_cursorIndexOfHealth) && _cursor.isNull(_cursorIndexOfEmotions) && _cursor.isNull(_cursorIndexOfProfession) && _cursor.isNull(_cursorIndexOfLuck) && _cursor.isNull(_cursorIndexOfPersonalLife) && _cursor.isNull(_cursorIndexOfTravel))) {
                                _tmpYesterdayPrediction = new Prediction();
                                _tmpYesterdayPrediction.setHealth(_cursor.isNull(_cursorIndexOfHealth) ? null : _cursor.getString(_cursorIndexOfHealth));
                                _tmpYesterdayPrediction.setEmotions(_cursor.isNull(_cursorIndexOfEmotions) ? null : _cursor.getString(_cursorIndexOfEmotions));
                                _tmpYesterdayPrediction.setProfession(_cursor.isNull(_cursorIndexOfProfession) ? null : _cursor.getString(_cursorIndexOfProfession));
                                _tmpYesterdayPrediction.setLuck(_cursor.isNull(_cursorIndexOfLuck) ? null : _cursor.getString(_cursorIndexOfLuck));
                                _tmpYesterdayPrediction.setPersonalLife(_cursor.isNull(_cursorIndexOfPersonalLife) ? null : _cursor.getString(_cursorIndexOfPersonalLife));
                                _tmpYesterdayPrediction.setTravel(_cursor.isNull(_cursorIndexOfTravel) ? null : _cursor.getString(_cursorIndexOfTravel));
                            } else {
                                _tmpYesterdayPrediction = null;
                            }
                            // The Prediction is built before its day object, so it can be attached
                            // once that object's scalar fields are set.
                            _tmpYesterday = new SunSignPrediction();
                            final Integer _tmp;
                            // Status is read as a nullable integer so that a NULL column is not
                            // confused with 0.
                            if (_cursor.isNull(_cursorIndexOfStatus)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                            }
                            // NULL stays null, 0 becomes false and any other value becomes true,
                            // so a stored 1 gives true.
                            _tmpYesterday.setStatus(_tmp == null ? null : _tmp != 0);
                            _tmpYesterday.setSunSign(_cursor.isNull(_cursorIndexOfSunSign_1) ? null : _cursor.getString(_cursorIndexOfSunSign_1));
                            _tmpYesterday.setPredictionDay(_cursor.isNull(_cursorIndexOfPredictionDay) ? null : _cursor.getString(_cursorIndexOfPredictionDay));
                            _tmpYesterday.setPredictionDate(_cursor.isNull(_cursorIndexOfPredictionDate) ? null : _cursor.getString(_cursorIndexOfPredictionDate));
                            _tmpYesterday.setPrediction(_tmpYesterdayPrediction);
                        } else {
                            _tmpYesterday = null;
                        }
                        // Today's group uses the same two-level NULL test over the today_ columns.
                        // An absent today and an all-null today both read back as null.
                        final SunSignPrediction _tmpToday;
                        if (!(_cursor.isNull(_cursorIndexOfStatus_1) && _cursor.isNull(_cursorIndexOfSunSign_2) && _cursor.isNull(_cursorIndexOfPredictionDay_1) && _cursor.isNull(_cursorIndexOfPredictionDate_1) && _cursor.isNull(_cursorIndexOfHealth_1) && _cursor.isNull(_cursorIndexOfEmotions_1) && _cursor.isNull(_cursorIndexOfProfession_1) && _cursor.isNull(_cursorIndexOfLuck_1) && _cursor.isNull(_cursorIndexOfPersonalLife_1) && _cursor.isNull(_cursorIndexOfTravel_1))) {
                            final Prediction _tmpTodayPrediction;
                            if (!(_cursor.isNull(_cursorIndexOfHealth_1) && _cursor.isNull(_cursorIndexOfEmotions_1) && _cursor.isNull(_cursorIndexOfProfession_1) && _cursor.isNull(_cursorIndexOfLuck_1) && _cursor.isNull(_cursorIndexOfPersonalLife_1) && _cursor.isNull(_cursorIndexOfTravel_1))) {
                                _tmpTodayPrediction = new Prediction();
                                _tmpTodayPrediction.setHealth(_cursor.isNull(_cursorIndexOfHealth_1) ? null : _cursor.getString(_cursorIndexOfHealth_1));
                                _tmpTodayPrediction.setEmotions(_cursor.isNull(_cursorIndexOfEmotions_1) ? null : _cursor.getString(_cursorIndexOfEmotions_1));
                                _tmpTodayPrediction.setProfession(_cursor.isNull(_cursorIndexOfProfession_1) ? null : _cursor.getString(_cursorIndexOfProfession_1));
                                _tmpTodayPrediction.setLuck(_cursor.isNull(_cursorIndexOfLuck_1) ? null : _cursor.getString(_cursorIndexOfLuck_1));
                                _tmpTodayPrediction.setPersonalLife(_cursor.isNull(_cursorIndexOfPersonalLife_1) ? null : _cursor.getString(_cursorIndexOfPersonalLife_1));
                                _tmpTodayPrediction.setTravel(_cursor.isNull(_cursorIndexOfTravel_1) ? null : _cursor.getString(_cursorIndexOfTravel_1));
                            } else {
                                _tmpTodayPrediction = null;
                            }
                            _tmpToday = new SunSignPrediction();
                            final Integer _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfStatus_1)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getInt(_cursorIndexOfStatus_1);
                            }
                            _tmpToday.setStatus(_tmp_1 == null ? null : _tmp_1 != 0);
                            _tmpToday.setSunSign(_cursor.isNull(_cursorIndexOfSunSign_2) ? null : _cursor.getString(_cursorIndexOfSunSign_2));
                            _tmpToday.setPredictionDay(_cursor.isNull(_cursorIndexOfPredictionDay_1) ? null : _cursor.getString(_cursorIndexOfPredictionDay_1));
                            _tmpToday.setPredictionDate(_cursor.isNull(_cursorIndexOfPredictionDate_1) ? null : _cursor.getString(_cursorIndexOfPredictionDate_1));
                            _tmpToday.setPrediction(_tmpTodayPrediction);
                        } else {
                            _tmpToday = null;
                        }
                        // Tomorrow's group repeats the same rebuild over the tomorrow_ columns.
                        final SunSignPrediction _tmpTomorrow;
                        if (!(_cursor.isNull(_cursorIndexOfStatus_2) && _cursor.isNull(_cursorIndexOfSunSign_3) && _cursor.isNull(_cursorIndexOfPredictionDay_2) && _cursor.isNull(_cursorIndexOfPredictionDate_2) && _cursor.isNull(_cursorIndexOfHealth_2) && _cursor.isNull(_cursorIndexOfEmotions_2) && _cursor.isNull(_cursorIndexOfProfession_2) && _cursor.isNull(_cursorIndexOfLuck_2) && _cursor.isNull(_cursorIndexOfPersonalLife_2) && _cursor.isNull(_cursorIndexOfTravel_2))) {
                            final Prediction _tmpTomorrowPrediction;
                            if (!(_cursor.isNull(_cursorIndexOfHealth_2) && _cursor.isNull(_cursorIndexOfEmotions_2) && _cursor.isNull(_cursorIndexOfProfession_2) && _cursor.isNull(_cursorIndexOfLuck_2) && _cursor.isNull(_cursorIndexOfPersonalLife_2) && _cursor.isNull(_cursorIndexOfTravel_2))) {
                                _tmpTomorrowPrediction = new Prediction();
                                _tmpTomorrowPrediction.setHealth(_cursor.isNull(_cursorIndexOfHealth_2) ? null : _cursor.getString(_cursorIndexOfHealth_2));
                                _tmpTomorrowPrediction.setEmotions(_cursor.isNull(_cursorIndexOfEmotions_2) ? null : _cursor.getString(_cursorIndexOfEmotions_2));
                                _tmpTomorrowPrediction.setProfession(_cursor.isNull(_cursorIndexOfProfession_2) ? null : _cursor.getString(_cursorIndexOfProfession_2));
                                _tmpTomorrowPrediction.setLuck(_cursor.isNull(_cursorIndexOfLuck_2) ? null : _cursor.getString(_cursorIndexOfLuck_2));
                                _tmpTomorrowPrediction.setPersonalLife(_cursor.isNull(_cursorIndexOfPersonalLife_2) ? null : _cursor.getString(_cursorIndexOfPersonalLife_2));
                                _tmpTomorrowPrediction.setTravel(_cursor.isNull(_cursorIndexOfTravel_2) ? null : _cursor.getString(_cursorIndexOfTravel_2));
                            } else {
                                _tmpTomorrowPrediction = null;
                            }
                            _tmpTomorrow = new SunSignPrediction();
                            final Integer _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfStatus_2)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getInt(_cursorIndexOfStatus_2);
                            }
                            _tmpTomorrow.setStatus(_tmp_2 == null ? null : _tmp_2 != 0);
                            _tmpTomorrow.setSunSign(_cursor.isNull(_cursorIndexOfSunSign_3) ? null : _cursor.getString(_cursorIndexOfSunSign_3));
                            _tmpTomorrow.setPredictionDay(_cursor.isNull(_cursorIndexOfPredictionDay_2) ? null : _cursor.getString(_cursorIndexOfPredictionDay_2));
                            _tmpTomorrow.setPredictionDate(_cursor.isNull(_cursorIndexOfPredictionDate_2) ? null : _cursor.getString(_cursorIndexOfPredictionDate_2));
                            _tmpTomorrow.setPrediction(_tmpTomorrowPrediction);
                        } else {
                            _tmpTomorrow = null;
                        }
                        // Once a row exists, the outer response is always created, even if every
                        // day group came back null. Only the sign column is read directly into it.
                        _result = new SunSignPredictionResponse();
                        _result.setSunSign(_cursor.isNull(_cursorIndexOfSunSign) ? null : _cursor.getString(_cursorIndexOfSunSign));
                        _result.setYesterday(_tmpYesterday);
                        _result.setToday(_tmpToday);
                        _result.setTomorrow(_tmpTomorrow);
                    } else {
                        // No row for the sign gives a null value rather than an empty response.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every run, including when building the result
                    // throws. The statement itself stays open for the next run.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Inserts or replaces one sun sign response in its own transaction. A failure in any of the 31
     * bindings or in the insert rolls it back, and a commit lets LiveData from
     * getSunSignPrediction refresh.
     */
    @Override
    public void insertSunSign(final SunSignPredictionResponse response) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSunSignPredictionResponse.insert(response);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * considerYear is bound to consideredYear and year to personalYearNumber, in the order the
     * WHERE clause names them. For example, the arguments (1, 3) look up the row with
     * consideredYear 1 and personalYearNumber 3.
     */
    @Override
    public LiveData<PersonalYearPredictionResponse> getPersonalYearPrediction(final int considerYear,
            final int year) {
        // Both conditions must hold, so a prediction is found only for an exact pair of numbers.
        final String _sql = "SELECT * FROM personal_year_predictions WHERE consideredYear = ? AND personalYearNumber = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Argument 1 fills the first placeholder and argument 2 the second. Swapping these binds
        // would match each number against the other column.
        _statement.bindLong(_argIndex, considerYear);
        _argIndex = 2;
        _statement.bindLong(_argIndex, year);
        // Watches only personal_year_predictions, so observers re-run the query after
        // insertPersonalYear commits.
        return __db.getInvalidationTracker().createLiveData(new String[]{"personal_year_predictions"}, false, new Callable<PersonalYearPredictionResponse>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public PersonalYearPredictionResponse call() throws Exception {
                // Each run opens a new cursor on the same bound statement.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfPersonalYearNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "personalYearNumber");
                    final int _cursorIndexOfConsideredYear = CursorUtil.getColumnIndexOrThrow(_cursor, "consideredYear");
                    final int _cursorIndexOfDbReport = CursorUtil.getColumnIndexOrThrow(_cursor, "dbReport");
                    final PersonalYearPredictionResponse _result;
                    // Returns the first matching row or null. Both numbers are read with getInt
                    // without a NULL check.
                    if(_cursor.moveToFirst()) {
                        _result = new PersonalYearPredictionResponse();
                        _result.setPersonalYearNumber(_cursor.getInt(_cursorIndexOfPersonalYearNumber));
                        _result.setConsideredYear(_cursor.getInt(_cursorIndexOfConsideredYear));
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfDbReport)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDbReport);
                        }
                        // A NULL report column is passed to toReport as null rather than skipped,
                        // so the converter decides how an absent report is represented.
                        _result.setDbReport(__reportConverter.toReport(_tmp));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Parameters arrive as (p_Sign, s_Sign), but the SQL names s_Sign first. s_Sign is therefore
     * bound to argument 1 and p_Sign to argument 2, so getCompatibility("a", "b") looks for p_Sign
     * "a" and s_Sign "b".
     */
    @Override
    public LiveData<CompatibilityResponse> getCompatibility(final String p_Sign, final String s_Sign) {
        final String _sql = "SELECT * FROM compatibility WHERE s_Sign = ? AND p_Sign = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null sign binds NULL, and since = never matches NULL, the LiveData then yields null.
        if (s_Sign == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s_Sign);
        }
        _argIndex = 2;
        if (p_Sign == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, p_Sign);
        }
        // Watches only the compatibility table, so observers re-query after insertCompatibility
        // commits.
        return __db.getInvalidationTracker().createLiveData(new String[]{"compatibility"}, false, new Callable<CompatibilityResponse>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public CompatibilityResponse call() throws Exception {
                // Runs the same bound two-argument statement on every refresh.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfDbReportRomantic = CursorUtil.getColumnIndexOrThrow(_cursor, "dbReportRomantic");
                    final int _cursorIndexOfSSign = CursorUtil.getColumnIndexOrThrow(_cursor, "s_Sign");
                    final int _cursorIndexOfPSign = CursorUtil.getColumnIndexOrThrow(_cursor, "p_Sign");
                    final CompatibilityResponse _result;
                    // Only the first matching row is mapped. If several rows share both signs, the
                    // rest are ignored.
                    if(_cursor.moveToFirst()) {
                        _result = new CompatibilityResponse();
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfDbReportRomantic)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDbReportRomantic);
                        }
                        // The report string is converted back through the same converter that
                        // produced it in the compatibility adapter.
                        _result.setDbReportRomantic(__reportConverter.toReport(_tmp));
                        _result.setS_Sign(_cursor.isNull(_cursorIndexOfSSign) ? null : _cursor.getString(_cursorIndexOfSSign));
                        _result.setP_Sign(_cursor.isNull(_cursorIndexOfPSign) ? null : _cursor.getString(_cursorIndexOfPSign));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when mapping throws, leaving the
                    // pooled statement for later runs.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Lists no type converter classes to be supplied from outside. The one converter this DAO uses
     * is created directly in its field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
