/*
 * Contract for reporting analytics events, with an optional numeric value, and for Kochava
 * tracking calls.
 */
package com.telvavan.translate.listeners;

public interface AnalyticsTrackerInterface {
    public void trackerAnalyticsEvent(String category, String action, String label);

    public void trackerAnalyticsEvent(String category, String action, String label, long value);

    public void trackingKochava(String type, String activityType);
}
