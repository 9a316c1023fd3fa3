// Stands in for the maker's basesdk Java crash handler: records uncaught exceptions as files in a
// directory and hands them on to the previous handler. Nothing is uploaded.
package com.netease.nis.basesdk.crash;

import com.netease.nis.basesdk.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Installed by initialize(dir) as the default uncaught exception handler. A crash that
 * interceptHandleException does not skip is written as buildCrashInfo's text to dir/crash_&lt;ms&gt;.txt.
 */
public abstract class BaseJavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private String crashDir;
    private Thread.UncaughtExceptionHandler previous;

    protected void initialize(String dir) {
        crashDir = dir;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    protected abstract String buildCrashInfo(Throwable ex);

    /**
     * True when this crash is not the library's own and is left to the previous handler alone.
     */
    protected abstract boolean interceptHandleException(Throwable ex);

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (!interceptHandleException(ex)) {
                File file = new File(crashDir, "crash_" + System.currentTimeMillis() + ".txt");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(buildCrashInfo(ex).getBytes("UTF-8"));
                }
            }
        } catch (Throwable t) {
            Logger.e("CrashHandler", "save crash failed:" + t.getMessage());
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
