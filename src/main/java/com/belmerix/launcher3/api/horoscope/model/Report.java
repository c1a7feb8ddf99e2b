/*
 * Holds a report's text as a list of paragraphs, read in order; the list may be null.
 */
package com.belmerix.launcher3.api.horoscope.model;

import java.util.List;

/** The paragraphs of a report (personal year, compatibility); stored as JSON by ReportConverter. */
public class Report {
    private List<String> reports;

    public List<String> getReports() { return reports; }
    public void setReports(List<String> reports) { this.reports = reports; }
}
