package com.melbedex.pseudo;

import com.parse.ParseTestReset;

/**
 * The app as tests start it: Robolectric starts the application again for every test in one
 * JVM, and Parse keeps its setup in statics, so it is cleared before MainApp sets it up again.
 */
public class TestMainApp extends MainApp {
    @Override
    public void onCreate() {
        ParseTestReset.reset();
        super.onCreate();
    }
}
