/*
 * The game's launcher activity: GPActivity with the MRGS app id and secret and the Flurry key
 * taken from the string resources mrgs_app_id, mrgs_app_secret and flurry_app_key. Its first
 * creation also registers the rewarded video extension with the IronSource key from
 * ironsource_app_key, before the engine host hands the created activity to the extensions.
 */
package com.sellevan.common;

import android.os.Bundle;

public class GameActivity extends GPActivity {
    private static VideoAdPlatformExtension s_video_ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        synchronized (GameActivity.class) {
            if (s_video_ad == null) {
                s_video_ad = new VideoAdPlatformExtension(getString(R.string.ironsource_app_key));
                registerPlatformExtension(s_video_ad);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String get_MRGS_appId() {
        return getString(R.string.mrgs_app_id);
    }

    @Override
    public String get_MRGS_appSecret() {
        return getString(R.string.mrgs_app_secret);
    }

    @Override
    public String get_Flurry_appKey() {
        return getString(R.string.flurry_app_key);
    }
}
