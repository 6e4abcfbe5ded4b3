/*
 * Stand-in for the Facebook SDK's FacebookDialogBase: the dialogs' shared part. show checks the
 * content, then the dialog's activity finishes at once with OK, as when the user confirms; its
 * result comes back later on the main thread through the CallbackManager registered with the
 * dialog, like any activity result.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.concurrent.atomic.AtomicLong;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final Handler handler;
    private final int requestCode;
    private CallbackManager callbackManager;

    protected FacebookDialogBase(Activity activity, int requestCodeOffset) {
        handler = new Handler(activity.getMainLooper());
        requestCode = FacebookSdk.getCallbackRequestCodeOffset() + requestCodeOffset;
    }

    /** Checks the content and gives the data the dialog's activity returns for it. */
    protected abstract Intent resultData(CONTENT content);

    protected abstract RESULT result(Intent data);

    /** A new id for an object the dialog created, such as a request or a post. */
    protected static String newObjectId() {
        return String.valueOf(NEXT_ID.incrementAndGet());
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(result(data));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(CONTENT content) {
        final Intent data = resultData(content);
        final CallbackManager manager = callbackManager;
        if (manager == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                manager.onActivityResult(requestCode, Activity.RESULT_OK, data);
            }
        });
    }
}
