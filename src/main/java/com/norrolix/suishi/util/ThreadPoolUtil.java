package com.norrolix.suishi.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread, after a delay in milliseconds.
 */
public class ThreadPoolUtil {
    private static final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2);

    public static void delayExeInOtherThread(Runnable runnable, long delayMs) {
        pool.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
