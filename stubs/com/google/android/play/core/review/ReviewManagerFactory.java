/*
 * Stand-in for Play Core 1.x's ReviewManagerFactory: only the members this project calls. Its
 * ReviewManager answers as Play does on a device where the review works: requestReviewFlow gives a
 * ReviewInfo for the app, and launchReviewFlow completes successfully (Play never tells whether a
 * review was shown). Only when test code sets playStoreUnavailable does requestReviewFlow fail,
 * as it does on a device without a usable Play Store.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {
    /** Set by test code to make requestReviewFlow fail. */
    public static volatile boolean playStoreUnavailable;

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(final Context context) {
        final String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                if (playStoreUnavailable) {
                    return new CompletedTask<ReviewInfo>(null, new IllegalStateException("Play Store is not available for " + packageName));
                }
                return new CompletedTask<ReviewInfo>(new ReviewInfo(packageName), null);
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new CompletedTask<Void>(null, null);
            }
        };
    }
}
