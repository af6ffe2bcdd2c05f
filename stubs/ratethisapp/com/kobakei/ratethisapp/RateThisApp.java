/* Stand-in for RateThisApp (not served by any registry): a rating prompt that never shows. */
package com.kobakei.ratethisapp;

import android.content.Context;

public class RateThisApp {

    public static void onStart(Context context) {
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        return false;
    }
}
