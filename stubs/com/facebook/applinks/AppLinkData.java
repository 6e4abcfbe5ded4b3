/*
 * Stand-in for the Facebook SDK's AppLinkData: only the members this project calls. A deferred
 * link is one that waits for the app's first start; here it is the Uri a run or a test puts in
 * deferredTargetUri. A fetch hands it over once, on a background thread like the SDK, and answers
 * null when no link waits.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    /** The deferred link waiting for this install; taken by the next fetch. */
    public static volatile Uri deferredTargetUri;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri target;
                synchronized (AppLinkData.class) {
                    target = deferredTargetUri;
                    deferredTargetUri = null;
                }
                completionHandler.onDeferredAppLinkDataFetched(target == null ? null : new AppLinkData(target));
            }
        }).start();
    }
}
