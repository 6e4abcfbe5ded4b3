/*
 * Stand-in for the Facebook SDK's LoginManager: only the members this project calls. A login is
 * made by the device's local user, who grants what is asked: the login activity finishes at once
 * with OK and its result comes back later on the main thread through the CallbackManager given to
 * registerCallback, which sets the current AccessToken and Profile and then calls onSuccess. A
 * cancelled result calls onCancel. The local user keeps one id on the device (kept in the app's
 * preferences) and is named after the device.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.security.SecureRandom;
import java.util.Collection;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE_OFFSET = 0;
    private static final String LOCAL_USER_PREFERENCES = "com.facebook.login.LocalUser";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_USER_NAME = "user_name";

    private static LoginManager instance;

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    private static int requestCode() {
        return FacebookSdk.getCallbackRequestCodeOffset() + LOGIN_REQUEST_CODE_OFFSET;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode(), new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                finishLogin(resultCode, data);
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Context context = activity.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(LOCAL_USER_PREFERENCES, Context.MODE_PRIVATE);
        String userId = preferences.getString(EXTRA_USER_ID, null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + (new SecureRandom().nextLong() & 0xFFFFFFFFFFFL));
            preferences.edit().putString(EXTRA_USER_ID, userId).apply();
        }
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        final Intent data = new Intent()
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_USER_NAME, name != null ? name : Build.MODEL);
        final CallbackManager manager = callbackManager;
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (manager != null) {
                    manager.onActivityResult(requestCode(), Activity.RESULT_OK, data);
                } else {
                    finishLogin(Activity.RESULT_OK, data);
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void finishLogin(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (callback != null) callback.onCancel();
            return;
        }
        String userId = data.getStringExtra(EXTRA_USER_ID);
        AccessToken.setCurrentAccessToken(new AccessToken(userId));
        Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(EXTRA_USER_NAME)));
        if (callback != null) {
            callback.onSuccess(new LoginResult());
        }
    }
}
