/*
 * A Room entity with bean getters and setters, keyed by the pair of signs so there is one row per
 * sign pair. The report is a Report, which is stored through a type converter.
 */
package com.belmerix.launcher3.api.horoscope.model;

import androidx.room.Entity;

/**
 * The romantic compatibility report of the user's sign (s_Sign) with a partner's sign (p_Sign), a row
 * of compatibility.
 */
@Entity(tableName = "compatibility", primaryKeys = {"s_Sign", "p_Sign"})
public class CompatibilityResponse {
    private Report dbReportRomantic;
    private String s_Sign;
    private String p_Sign;

    public Report getDbReportRomantic() { return dbReportRomantic; }
    public void setDbReportRomantic(Report dbReportRomantic) { this.dbReportRomantic = dbReportRomantic; }
    public String getS_Sign() { return s_Sign; }
    public void setS_Sign(String s_Sign) { this.s_Sign = s_Sign; }
    public String getP_Sign() { return p_Sign; }
    public void setP_Sign(String p_Sign) { this.p_Sign = p_Sign; }
}
