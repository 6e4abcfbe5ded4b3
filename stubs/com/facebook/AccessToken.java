/*
 * Stand-in for the Facebook SDK's AccessToken: only the members this project calls. Login sets the
 * current token for the local user and logout clears it.
 */
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
