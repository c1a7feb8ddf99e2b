/*
 * A bean for one day's prediction, embedded three times in SunSignPredictionResponse; its fields,
 * including the nested Prediction texts, become columns that carry that day's prefix.
 */
package com.belmerix.launcher3.api.horoscope.model;

import androidx.room.Embedded;

/** The prediction of one sign for one day ("yesterday", "today" or "tomorrow" in predictionDay). */
public class SunSignPrediction {
    /**
     * This is a boxed Boolean, so a missing status is null rather than false.
     */
    private Boolean status;
    private String sunSign;
    private String predictionDay;
    private String predictionDate;
    /**
     * There is no prefix here, so the Prediction columns take only the outer day prefix, for
     * example today_luck. A field here named like one in Prediction would clash with it.
     */
    @Embedded
    private Prediction prediction;

    public Boolean getStatus() { return status; }
    public void setStatus(Boolean status) { this.status = status; }
    public String getSunSign() { return sunSign; }
    public void setSunSign(String sunSign) { this.sunSign = sunSign; }
    public String getPredictionDay() { return predictionDay; }
    public void setPredictionDay(String predictionDay) { this.predictionDay = predictionDay; }
    public String getPredictionDate() { return predictionDate; }
    public void setPredictionDate(String predictionDate) { this.predictionDate = predictionDate; }
    public Prediction getPrediction() { return prediction; }
    public void setPrediction(Prediction prediction) { this.prediction = prediction; }
}
