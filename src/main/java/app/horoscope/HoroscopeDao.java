/*
 * Room DAO for the horoscope cache. The three inserts store a fetched response and replace any row
 * with the same primary key. The three queries return LiveData that Room refreshes when its table
 * changes. A screen can observe a query and insert after a fetch, and the observed value updates
 * on its own.
 */
package app.horoscope;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.belmerix.launcher3.api.horoscope.model.CompatibilityResponse;
import com.belmerix.launcher3.api.horoscope.model.PersonalYearPredictionResponse;
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;

/**
 * The horoscope cache: one row per sign, per personal year and per sign pair. Its body is the kept
 * {@link HoroscopeDaoImpl}; {@link HoroscopeDatabase} is not run through room-compiler.
 */
@Dao
public interface HoroscopeDao {
    /**
     * REPLACE swaps the whole row for the same sunSign, so all three days are rewritten together.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSunSign(SunSignPredictionResponse response);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPersonalYear(PersonalYearPredictionResponse predictionResponse);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCompatibility(CompatibilityResponse compatibilityResponse);

    @Query("SELECT * FROM sun_sign_response WHERE sunSign = :sunSign")
    LiveData<SunSignPredictionResponse> getSunSignPrediction(String sunSign);

    /**
     * Parameters bind by name: considerYear fills consideredYear and year fills
     * personalYearNumber.
     */
    @Query("SELECT * FROM personal_year_predictions WHERE consideredYear = :considerYear AND personalYearNumber = :year")
    LiveData<PersonalYearPredictionResponse> getPersonalYearPrediction(int considerYear, int year);

    /**
     * Parameters bind by name, so the first argument is p_Sign even though the query tests s_Sign
     * first. The pair is ordered, and the LiveData holds null when no row matches.
     */
    @Query("SELECT * FROM compatibility WHERE s_Sign = :s_Sign AND p_Sign = :p_Sign")
    LiveData<CompatibilityResponse> getCompatibility(String p_Sign, String s_Sign);
}
