/* Stand-in for Play services analytics' Tracker (Play services is not on the device). */
package com.google.android.gms.analytics;

public class Tracker {
}
