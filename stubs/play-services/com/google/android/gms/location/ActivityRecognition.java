/*
 * Stand-in for Play services' activity recognition: it holds what the device is doing now
 * (still, until a run or a test says otherwise), which activity updates answer with.
 */
package com.google.android.gms.location;

public final class ActivityRecognition {

    private static DetectedActivity current = new DetectedActivity(DetectedActivity.STILL, 100);

    private ActivityRecognition() {
    }

    public static synchronized DetectedActivity getCurrentActivity() {
        return current;
    }

    public static synchronized void setCurrentActivity(DetectedActivity activity) {
        current = activity;
    }
}
