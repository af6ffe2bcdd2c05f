package com.melbedex.pseudo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseTestReset;

import java.util.concurrent.Callable;

/** Turns the main looper until a condition holds: server replies arrive there. */
public final class Await {
    private Await() {
    }

    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Turns the main looper until Parse has no request under way and their callbacks have run. */
    public static void parseIdle() {
        until("Parse's replies", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean quiet = ParseTestReset.idle();
                shadowOf(Looper.getMainLooper()).idle();
                return quiet && ParseTestReset.idle();
            }
        });
    }
}
