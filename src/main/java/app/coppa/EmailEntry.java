/*
 * Holds an email, its token and a millisecond timestamp as an immutable record, and converts it to
 * and from the JSON object form that CoppaStorage keeps.
 */
package app.coppa;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailEntry {

  private final String token;
  private final String email;
  private final long timestamp;


  private EmailEntry(String email, String token) {
    this.email = email;
    this.token = token;
    // New entries take their creation time, while entries read from JSON keep their stored value.
    this.timestamp = System.currentTimeMillis();
  }

  public static EmailEntry of(String email, String token) {
    return new EmailEntry(email, token);
  }

  public static EmailEntry fromJson(JSONObject json) throws JSONException {
    return new EmailEntry(json);
  }

  public String getEmail() {
    return this.email;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public String getToken() {
    return this.token;
  }

  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("email", email);
    json.put("token", token);
    json.put("timestamp", timestamp);

    return json;
  }
  
  private EmailEntry(JSONObject json) throws JSONException {
    // getString and getLong throw JSONException when a key is missing, and CoppaStorage catches
    // this for each entry.
    this.email = json.getString("email");
    this.token = json.getString("token");
    this.timestamp = json.getLong("timestamp");
  }
}
