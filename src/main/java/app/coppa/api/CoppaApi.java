/*
 * Server calls that check stored approval tokens and post a parent email, reporting results
 * through Callback.
 */
package app.coppa.api;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface CoppaApi {

    void fetchTokenStates(List<String> tokens, Callback<JSONArray> callback);

    void createEmailRequest(String email, Callback<JSONObject> callback);
}
