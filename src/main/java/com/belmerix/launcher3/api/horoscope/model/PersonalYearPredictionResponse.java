/*
 * A Room entity keyed by number and year together, so a new year gets new rows instead of
 * overwriting the previous year's report; the Report field is stored through a type converter.
 */
package com.belmerix.launcher3.api.horoscope.model;

import androidx.room.Entity;

/** The personal-year report for one personal year number in one year (a row of personal_year_predictions). */
@Entity(tableName = "personal_year_predictions", primaryKeys = {"personalYearNumber", "consideredYear"})
public class PersonalYearPredictionResponse {
    // The number alone does not identify a row; for example, number 5 has one row per year.
    private int personalYearNumber;
    private int consideredYear;
    private Report dbReport;

    public int getPersonalYearNumber() { return personalYearNumber; }
    public void setPersonalYearNumber(int personalYearNumber) { this.personalYearNumber = personalYearNumber; }
    public int getConsideredYear() { return consideredYear; }
    public void setConsideredYear(int consideredYear) { this.consideredYear = consideredYear; }
    public Report getDbReport() { return dbReport; }
    public void setDbReport(Report dbReport) { this.dbReport = dbReport; }
}
