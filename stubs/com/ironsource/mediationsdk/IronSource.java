/*
 * Stand-in for the IronSource SDK's IronSource: only the members this project calls. Once init was
 * called for rewarded video an ad is loaded, and the listener hears that it is available. A show
 * plays the ad to its end in the resumed activity: opened, started, ended, rewarded with the
 * placement, closed, all on the main thread. Placements are the ones the game names, each giving
 * the default reward; a placement is capped once it was shown as often as PLACEMENT_CAPS allows
 * (no entry: no cap). User id, app key and metadata are kept for read-back.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real SDK, every show after init is a full, finished play: the five callbacks run back
 * to back in one main-thread post, with no real ad played in between. Each show that gets past the
 * checks counts toward its placement's cap in shows, whether or not the listener acts on it.
 */
public final class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    public static volatile String appKey;
    public static volatile String userId;
    public static final Map<String, String> META_DATA = Collections.synchronizedMap(new HashMap<String, String>());
    /** Most shows allowed per placement name. */
    public static final Map<String, Integer> PLACEMENT_CAPS = Collections.synchronizedMap(new HashMap<String, Integer>());

    private static final String TAG = "IronSource";
    private static final String DEFAULT_PLACEMENT = "DefaultRewardedVideo";
    private static final String DEFAULT_REWARD_NAME = "Virtual Item";
    private static final int DEFAULT_REWARD_AMOUNT = 1;
    private static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    private static final int ERROR_CODE_PLACEMENT_CAPPED = 524;

    private static final Map<String, Integer> shows = new HashMap<String, Integer>();
    private static Activity activity;
    private static boolean rewardedVideoLoaded;
    private static boolean adaptersDebug;
    private static RewardedVideoListener listener;

    private IronSource() {
    }

    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.activity = activity;
        IronSource.appKey = appKey;
        if (!rewardedVideoLoaded && Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            // Unlike the real SDK, which must first fetch an ad, the ad counts as loaded at once.
            // It also stays loaded after every show, so availability never turns false.
            rewardedVideoLoaded = true;
            notifyAvailability();
        }
    }

    public static synchronized void onResume(Activity activity) {
        IronSource.activity = activity;
    }

    public static synchronized void onPause(Activity activity) {
        if (IronSource.activity == activity) IronSource.activity = null;
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        IronSource.listener = listener;
        if (rewardedVideoLoaded) notifyAvailability();
    }

    public static synchronized void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static void setUserId(String userId) {
        IronSource.userId = userId;
    }

    public static void setMetaData(String key, String value) {
        META_DATA.put(key, value);
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return rewardedVideoLoaded;
    }

    public static synchronized boolean isRewardedVideoPlacementCapped(String placementName) {
        Integer cap = PLACEMENT_CAPS.get(placementName);
        Integer shown = shows.get(placementName);
        return cap != null && (shown == null ? 0 : shown) >= cap;
    }

    public static synchronized void showRewardedVideo(String placementName) {
        final String name = placementName == null ? DEFAULT_PLACEMENT : placementName;
        final RewardedVideoListener target = listener;
        if (target == null) return;
        final IronSourceError error;
        if (!rewardedVideoLoaded || activity == null) {
            error = new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "Show Fail - No ads to show");
        } else if (isRewardedVideoPlacementCapped(name)) {
            error = new IronSourceError(ERROR_CODE_PLACEMENT_CAPPED, "Placement " + name + " is capped");
        } else {
            error = null;
            Integer shown = shows.get(name);
            shows.put(name, shown == null ? 1 : shown + 1);
        }
        final boolean debug = adaptersDebug;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (debug) Log.d(TAG, "onRewardedVideoAdShowFailed " + error);
                    target.onRewardedVideoAdShowFailed(error);
                    return;
                }
                Placement placement = new Placement(name, DEFAULT_REWARD_NAME, DEFAULT_REWARD_AMOUNT);
                if (debug) Log.d(TAG, "playing rewarded video, " + placement);
                target.onRewardedVideoAdOpened();
                target.onRewardedVideoAdStarted();
                target.onRewardedVideoAdEnded();
                target.onRewardedVideoAdRewarded(placement);
                target.onRewardedVideoAdClosed();
            }
        });
    }

    private static void notifyAvailability() {
        final RewardedVideoListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }
}
