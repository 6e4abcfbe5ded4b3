/*
 * Parses a token-endpoint JSON reply and records the second of elapsed realtime at which it was
 * parsed.
 */
package k.a.a.e0.auth;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

public final class Token {
    final String accessToken;
    final int expiresIn;
    final int acquiredAtSeconds;

    public Token(String s) throws JSONException {
        JSONObject json = new JSONObject(s);
        this.accessToken = json.optString("access_token");
        json.optString("token_type");
        json.optString("scope");
        this.expiresIn = json.optInt("expires_in");
        // Read only so that it is required: if it is missing or not an integer, a JSONException is
        // thrown, while the opt reads fall back to empty or 0.
        json.getInt("access_token_expire");
        this.acquiredAtSeconds = (int) (SystemClock.elapsedRealtime() / 1000);
    }
}
