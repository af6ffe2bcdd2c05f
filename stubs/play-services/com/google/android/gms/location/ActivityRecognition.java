/*
 * Stand-in for Play services' activity recognition: what the device is doing now (still), which
 * activity updates answer with.
 */
package com.google.android.gms.location;

public final class ActivityRecognition {

    private static final DetectedActivity current = new DetectedActivity(DetectedActivity.STILL, 100);

    private ActivityRecognition() {
    }

    public static DetectedActivity getCurrentActivity() {
        return current;
    }
}
