/*
 * Owns one CrashReportList for the crash path, refreshing it before handing it out through
 * getCrashReport, while peekReports returns it without a refresh.
 */
package com.callaria.apm.mobile.agent.android.errors;

public class CrashReportStore {
    private CrashReportList reports = new CrashReportList();
    public CrashReportStore() {}

    public CrashReportList getCrashReport() {
        // Both branches return the same instance; refresh runs only when the list has items.
        if (this.reports.count() > 0) {
            this.reports.refresh();
            return this.reports;
        }
        return this.reports;
    }

    public void clearReports() {
        this.reports.clear();
    }

    public void flushReports() {
        this.reports.flush();
    }

    public CrashReportList peekReports() {
        return this.reports;
    }
}
