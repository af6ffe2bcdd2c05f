package com.parse;

import java.util.concurrent.ThreadPoolExecutor;

import bolts.Task;

/** Parse's package-private state that tests need. */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    /** Clears Parse's static setup (Parse.destroy is package-private). */
    public static void reset() {
        Parse.destroy();
    }

    /** Whether no request is queued or running on Parse's network threads or Bolts' background ones. */
    public static boolean idle() {
        for (Object pool : new Object[]{ParseRequest.NETWORK_EXECUTOR, Task.BACKGROUND_EXECUTOR}) {
            ThreadPoolExecutor threads = (ThreadPoolExecutor) pool;
            if (threads.getActiveCount() > 0 || !threads.getQueue().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
