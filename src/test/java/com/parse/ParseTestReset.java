package com.parse;

/** Clears Parse's static setup (Parse.destroy is package-private). */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        Parse.destroy();
    }
}
