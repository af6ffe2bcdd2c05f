package com.parse;

import java.net.MalformedURLException;
import java.net.URL;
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

    private static URL server;

    /**
     * Cuts the device off from the server, as when it goes offline: every request fails at once
     * (retried without waiting), until it is called with false.
     */
    public static void unreachable(boolean cutOff) throws MalformedURLException {
        if (cutOff) {
            server = ParseRESTCommand.server;
            ParseRESTCommand.server = new URL(server, "/unreachable/");
            ParseRequest.setDefaultInitialRetryDelay(1);
        } else {
            ParseRESTCommand.server = server;
            ParseRequest.setDefaultInitialRetryDelay(ParseRequest.DEFAULT_INITIAL_RETRY_DELAY);
        }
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
