/*
 * Stand-in for Play Core 1.x's ReviewInfo: the review flow Play granted to an app, needed to launch
 * it.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
    private final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "ReviewInfo{packageName=" + packageName + "}";
    }
}
