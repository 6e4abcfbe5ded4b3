/*
 * Stand-in for the Facebook SDK's GameRequestDialog: only the members this project calls. A request
 * needs a message, as the SDK checks; the local user sends it at once (it is logged with its title
 * and filter) and the callback gets the new request's id.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    private static final int GAME_REQUEST_CODE_OFFSET = 4;
    private static final String EXTRA_REQUEST = "request";

    public static final class Result {
        private final String requestId;

        private Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, GAME_REQUEST_CODE_OFFSET);
    }

    @Override
    protected Intent resultData(GameRequestContent content) {
        if (content == null || content.getMessage() == null) {
            throw new FacebookException("Must specify a message for the game request");
        }
        Log.i("GameRequestDialog", "send " + content.getMessage() + ", title " + content.getTitle()
                + ", filters " + content.getFilters());
        return new Intent().putExtra(EXTRA_REQUEST, newObjectId());
    }

    @Override
    protected Result result(Intent data) {
        return new Result(data.getStringExtra(EXTRA_REQUEST));
    }
}
