/* Stand-in for Crashlytics Answers (Fabric, not served by any registry): events are dropped. */
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logShare(ShareEvent event) {
    }
}
