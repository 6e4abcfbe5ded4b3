/*
 * Installs an uncaught-exception handler on the given thread that first reports the crash to
 * MRGService and then passes it on to the process-wide default handler captured at install time,
 * if one was set.
 */
package app.tornerio.core;

import ru.pelraro.mrgservice.MRGService;

public class CrashHandler {

    public static void installUncaughtHandler(Thread mainThread) {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        mainThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                MRGService.onUncaughtException(thread, ex);
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        });
    }
}
