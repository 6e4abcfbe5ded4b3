/*
 * The game's launcher activity: GPActivity with the MRGS app id and secret and the Flurry key
 * taken from the string resources mrgs_app_id, mrgs_app_secret and flurry_app_key.
 */
package com.sellevan.common;

public class GameActivity extends GPActivity {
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
