/* Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): Realm's log. */
package io.realm.log;

import android.util.Log;

public final class RealmLog {
    private RealmLog() {
    }

    public static void debug(String message, Object... args) {
        Log.d("REALM", String.format(message, args));
    }

    public static void error(Throwable throwable, String message) {
        Log.e("REALM", message, throwable);
    }
}
