/*
 * Reply of the email check: one AuthToken per object {"token","isValid","proceeded"} of the
 * array, in the array's order. Elements that are not objects are skipped.
 */
package app.auth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckEmailsResponse {

    private final List<AuthToken> tokens;

    public CheckEmailsResponse(List<AuthToken> tokens) {
        this.tokens = tokens;
    }

    public static CheckEmailsResponse fromJson(JSONArray array) {
        List<AuthToken> tokens = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                tokens.add(new AuthToken(item));
            }
        }
        return new CheckEmailsResponse(tokens);
    }

    public List<AuthToken> getTokens() {
        return tokens;
    }
}
