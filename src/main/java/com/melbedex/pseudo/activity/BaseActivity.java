package com.melbedex.pseudo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.melbedex.pseudo.MainApp;

/**
 * Base of the app's screens: gives each one the app's analytics tracker.
 */
public class BaseActivity extends AppCompatActivity {

    protected Tracker t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
    }
}
