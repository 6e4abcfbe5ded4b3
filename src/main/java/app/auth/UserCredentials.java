/*
 * Reads an email and token from a JSON object into two immutable fields, using optString so that
 * missing keys do not throw.
 */
package app.auth;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public final class UserCredentials {

    public final String email;

    public final String token;

    public UserCredentials(@NonNull JSONObject json) {
        email = json.optString("email");
        token = json.optString("token");
    }

    @NonNull
    public static UserCredentials fromJson(@NonNull JSONObject json) {
        return new UserCredentials(json);
    }

    @NonNull
    public String getEmail() {
        return email;
    }

    @NonNull
    public String getToken() {
        return token;
    }
}
