/*
 * A Room entity with one row per sign, keyed by sunSign; the three days are flattened into that
 * single row by embedding.
 */
package com.belmerix.launcher3.api.horoscope.model;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A sign's predictions for yesterday, today and tomorrow: the horoscope API's answer and one row of
 * sun_sign_response (the days' columns carry the prefixes yesterday_, today_ and tomorrow_).
 */
@Entity(tableName = "sun_sign_response")
public class SunSignPredictionResponse {
    /**
     * The sign is the key, and it is also repeated in each day's own sunSign column, for example
     * today_sunSign.
     */
    @PrimaryKey
    private String sunSign;
    /**
     * The prefixes keep the three days' identical column names apart; without them, Room rejects
     * the duplicate columns.
     */
    @Embedded(prefix = "yesterday_")
    private SunSignPrediction yesterday;
    @Embedded(prefix = "today_")
    private SunSignPrediction today;
    @Embedded(prefix = "tomorrow_")
    private SunSignPrediction tomorrow;

    public String getSunSign() { return sunSign; }
    public void setSunSign(String sunSign) { this.sunSign = sunSign; }
    public SunSignPrediction getYesterday() { return yesterday; }
    public void setYesterday(SunSignPrediction yesterday) { this.yesterday = yesterday; }
    public SunSignPrediction getToday() { return today; }
    public void setToday(SunSignPrediction today) { this.today = today; }
    public SunSignPrediction getTomorrow() { return tomorrow; }
    public void setTomorrow(SunSignPrediction tomorrow) { this.tomorrow = tomorrow; }
}
