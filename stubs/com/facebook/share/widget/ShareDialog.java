/*
 * Stand-in for the Facebook SDK's ShareDialog: only the members this project calls. The link must
 * be an http or https URL, as the SDK checks; the local user posts it at once and the callback gets
 * a Result.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
    private static final int SHARE_REQUEST_CODE_OFFSET = 1;

    public ShareDialog(Activity activity) {
        super(activity, SHARE_REQUEST_CODE_OFFSET);
    }

    @Override
    protected Intent resultData(ShareLinkContent content) {
        Uri url = content == null ? null : content.getContentUrl();
        if (url == null || !("http".equalsIgnoreCase(url.getScheme()) || "https".equalsIgnoreCase(url.getScheme()))) {
            throw new FacebookException("Content Url must be an http:// or https:// url");
        }
        return new Intent();
    }

    @Override
    protected Sharer.Result result(Intent data) {
        return new Sharer.Result();
    }
}
