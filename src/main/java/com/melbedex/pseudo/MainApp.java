/*
 * Configures the app-wide libraries once, in onCreate, before any activity is created. It also
 * caches analytics trackers by enum key, so callers asking for the same key share one Tracker.
 */
package com.melbedex.pseudo;

import android.app.Application;
import android.content.ContextWrapper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.parse.Parse;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.HashMap;

import io.realm.Realm;

/**
 * The application: sets up Prefs, Parse (with its local datastore, which the feeds pin to),
 * Realm and the Spaces' chat database before any screen starts, and hands out the analytics trackers.
 */
public class MainApp extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Prefs must be built before any Prefs getter runs; the screens call those getters from
        // their own onCreate, which comes after this.
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());

        Realm.init(this);
        FirebaseApp.initializeApp(this);
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        // Being synchronized, the check and the put create at most one Tracker per key even under
        // concurrent calls; the tracker is named by the package name, whatever the key.
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getPackageName()));
        }
        return mTrackers.get(trackerId);
    }
}
