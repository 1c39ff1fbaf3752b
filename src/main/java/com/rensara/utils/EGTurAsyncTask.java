/*
 * Runs tasks on one shared cached thread pool, so each task gets an idle or new thread and the
 * caller never waits.
 */
package com.rensara.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EGTurAsyncTask {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void runAsyncParallel(Runnable runnable) {
        POOL.execute(runnable);
    }
}
