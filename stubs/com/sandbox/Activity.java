/*
 * Stand-in for the game engine's host activity com.sandbox.Activity: only the members this project
 * calls, plus the two ends the engine's native side uses. Registered PlatformExtensions (shared by
 * every activity of the process) get the activity's create, resume, pause, destroy and result
 * events, and process(action, params) asks each in registration order, as the engine does, taking
 * the first non-null answer. runOnGameThread queues work on the one game thread; syncRunOnUiThread
 * runs work on the UI thread and waits for it. ensureLoadLibrary loads the stand-in engine library
 * (stubs/native/engine.c) once: the file named by the system property "engine.library" if set,
 * else libengine from java.library.path. Its JNI functions call nativeCall, which records
 * "name:delegate" in nativeCalls and logs it.
 */
package com.sandbox;

import android.content.Intent;
import android.os.Bundle;

import com.GHL.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Activity extends android.app.Activity {
    private static final String TAG = "engine";

    private static final List<PlatformExtension> s_extensions = new CopyOnWriteArrayList<PlatformExtension>();

    private static boolean s_library_loaded = false;

    public static final List<String> nativeCalls = Collections.synchronizedList(new ArrayList<String>());

    private static final ExecutorService s_game_thread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GameThread");
            t.setDaemon(true);
            return t;
        }
    });

    public static void registerPlatformExtension(PlatformExtension extension) {
        s_extensions.add(extension);
    }

    public static void nativeCall(String name, long delegate) {
        nativeCalls.add(name + ":" + delegate);
        Log.i(TAG, "native " + name + " delegate " + delegate);
    }

    /*
     * A JVM lets one class loader own a native library, and each Robolectric sandbox is a class
     * loader of its own, so a library given by path is loaded from a fresh copy, once per loader.
     */
    public void ensureLoadLibrary() {
        synchronized (Activity.class) {
            if (s_library_loaded)
                return;
            String path = System.getProperty("engine.library");
            if (path == null) {
                System.loadLibrary("engine");
            } else {
                try {
                    File copy = File.createTempFile("engine", ".so");
                    copy.deleteOnExit();
                    Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    System.load(copy.getAbsolutePath());
                } catch (IOException e) {
                    throw new UnsatisfiedLinkError("cannot copy " + path + ": " + e);
                }
            }
            s_library_loaded = true;
        }
    }

    public void runOnGameThread(Runnable action) {
        s_game_thread.execute(action);
    }

    public void syncRunOnUiThread(final Runnable action) {
        final CountDownLatch done = new CountDownLatch(1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            onError(e);
        }
    }

    public void onError(Exception e) {
        Log.e(TAG, "onError: " + e);
    }

    public String process(String action, String params) {
        for (PlatformExtension extension : s_extensions) {
            String answer = extension.process(this, action, params);
            if (answer != null)
                return answer;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (PlatformExtension extension : s_extensions)
            extension.onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (PlatformExtension extension : s_extensions)
            extension.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        for (PlatformExtension extension : s_extensions)
            extension.onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (PlatformExtension extension : s_extensions)
            extension.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (PlatformExtension extension : s_extensions)
            if (extension.onActivityResult(this, requestCode, resultCode, data))
                break;
    }
}
