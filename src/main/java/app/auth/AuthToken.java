/*
 * Parses an auth token reply; each flag is true only when its key holds the integer 1, so a
 * missing key or a value of 0 or 2 gives false.
 */
package app.auth;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public final class AuthToken {

    public final String token;

    public final boolean valid;

    public final boolean proceeded;

    public AuthToken(@NonNull JSONObject json) {
        token = json.optString("token");
        // For example, "isValid":1 gives true, while "isValid":0 or a missing key gives false.
        valid = json.optInt("isValid") == 1;
        proceeded = json.optInt("proceeded") == 1;
    }

    @NonNull
    public static AuthToken fromJson(@NonNull JSONObject json) {
        return new AuthToken(json);
    }

    @NonNull
    public String getToken() {
        return token;
    }

    public boolean isProceeded() {
        return proceeded;
    }

    public boolean isValid() {
        return valid;
    }
}
