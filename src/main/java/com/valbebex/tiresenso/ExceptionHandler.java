package com.valbebex.tiresenso;

import android.app.Activity;
import android.util.Log;

/**
 * Uncaught-exception handler: logs the crash with the screen it happened on, then hands it on to
 * the handler that was installed before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity myContext;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Activity context) {
        myContext = context;
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e("ExceptionHandler", "Crash in " + myContext.getLocalClassName(), exception);
        if (previous != null) {
            previous.uncaughtException(thread, exception);
        }
    }
}
