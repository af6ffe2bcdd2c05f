/* Stand-in for Play services analytics' Tracker (Play services is not on the device): hits are dropped. */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
    }
}
