/*
 * Stand-in for the game engine's com.sandbox.PlatformExtension: only the members this project
 * calls. An extension is registered with Activity.registerPlatformExtension, gets the activity's
 * lifecycle through the onActivity* hooks (which do nothing unless overridden) and answers the
 * engine's messages in process (null: not handled). nativeResponse stands in for the engine's
 * native receiver of late answers: it records each one as "actionId:result" in nativeResponses, in
 * order, and logs it, so a run can read them.
 */
package com.sandbox;

import android.content.Intent;
import android.os.Bundle;

import com.GHL.Log;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

public abstract class PlatformExtension {
    public static final List<String> nativeResponses = Collections.synchronizedList(new ArrayList<String>());

    public static void nativeResponse(String actionId, String result) {
        nativeResponses.add(actionId + ":" + result);
        Log.i("engine", "nativeResponse " + actionId + ": " + result);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /* true when this extension handled the result. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public String process(Activity activity, String action, String params) {
        return null;
    }
}
