/*
 * Stand-in for EasyPrefs' Prefs (com.pixplicity.easyprefs, not served by any registry): static
 * access to one SharedPreferences file, set up once by the Builder when the app starts. Doubles
 * are kept as the long bits of the value.
 */
package com.pixplicity.easyprefs.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public final class Prefs {

    private static SharedPreferences prefs;

    private Prefs() {
    }

    private static SharedPreferences get() {
        if (prefs == null) {
            throw new IllegalStateException("Prefs is not initialised: call new Prefs.Builder()...build() in the Application");
        }
        return prefs;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return get().getInt(key, defValue);
    }

    public static double getDouble(String key, double defValue) {
        return Double.longBitsToDouble(get().getLong(key, Double.doubleToLongBits(defValue)));
    }

    public static String getString(String key, String defValue) {
        return get().getString(key, defValue);
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        return get().getStringSet(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        get().edit().putInt(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        get().edit().putFloat(key, value).apply();
    }

    public static void putDouble(String key, double value) {
        get().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static void putString(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    public static void putStringSet(String key, Set<String> value) {
        get().edit().putStringSet(key, value).apply();
    }

    public static class Builder {
        private Context context;
        private String name;
        private int mode = Context.MODE_PRIVATE;
        private boolean useDefault;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPrefsName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setUseDefaultSharedPreference(boolean useDefault) {
            this.useDefault = useDefault;
            return this;
        }

        /**
         * When no name is set, or setUseDefaultSharedPreference(true) is called, this stub opens
         * the default preferences file. EasyPrefs instead opens a file named after the package (or
         * after the given name), adding "_preferences" only when told to use the default.
         */
        public void build() {
            prefs = useDefault || name == null
                    ? PreferenceManager.getDefaultSharedPreferences(context)
                    : context.getSharedPreferences(name, mode);
        }
    }
}
