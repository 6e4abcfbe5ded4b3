/*
 * Persists the consent flow's state in the private "mrgs.coppa" preferences: two boolean flags
 * that are only ever set to true here, plus an email list. The list is written as JSON, encrypted
 * with ByteCipher under a key built by decodeKey from DATA_KEY, then Base64-encoded; loadEmails
 * undoes these steps in reverse order. Every call reopens the preferences through prefs(), and
 * writes use apply, so they reach disk asynchronously.
 */
package app.coppa;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.tornerio.core.ByteCipher;
import k.a.a.util.StringUtils;

public class CoppaStorage {

  private static final int[] DATA_KEY = new int[] {
      0, 0, 0, 0, 0, 0, 0, 0
  };

  private final Context context;

  public CoppaStorage(Context context) {
    this.context = context;
  }

  /**
   * Removing the key makes hasEmails return false.
   */
  public void clearEmails() {
    prefs().edit().remove("emails").apply();
  }

  private SharedPreferences prefs() {
    return context.getSharedPreferences("mrgs.coppa", Context.MODE_PRIVATE);
  }

  public boolean hasProceededEmail() {
    return  prefs().getBoolean("has_proceed_email", false);
  }

  public boolean hasEmails() {
    return prefs().getString("emails", null) != null;
  }

  public List<EmailEntry> loadEmails() {
    String rawEmails = prefs().getString("emails", null);

    List<EmailEntry> result = new ArrayList<EmailEntry>();
    // A missing or empty stored value gives an empty list, never null.
    if (StringUtils.isEmpty(rawEmails)) {
      return result;
    }

    JSONArray json = null;
    try {
      byte[] bytes = Base64.decode(rawEmails, Base64.DEFAULT);
      byte[] data = ByteCipher.decrypt(bytes, decodeKey(DATA_KEY).getBytes());
      json = new JSONArray(new String(data, Charset.forName("utf-8")));
    } catch (JSONException e) {
      Log.d("MRGSCOPPA.Storage", "parse a json of email failed", e);
    }

    // A JSON parse failure leaves json null, so the caller gets an empty list instead of an
    // exception.
    if (json == null) {
      return result;
    }

    // Entries are parsed one at a time, so a bad entry is logged and skipped while the rest are
    // still returned.
    for (int i = 0; i < json.length(); i++) {
      try {
        EmailEntry entry = EmailEntry.fromJson(json.optJSONObject(i));
        result.add(entry);
      } catch (Throwable t) {
        Log.d("MRGSCOPPA.Storage", "parse a token failed", t);
      }

    }

    return result;
  }

  public void markAdultAccepted() {
    prefs().edit().putBoolean("was_accepted_adult_user", true).apply();
  }

  public void markProceedEmail() {
    prefs().edit().putBoolean("has_proceed_email", true).apply();
  }

  public boolean isAdultAccepted() {
    return prefs().getBoolean("was_accepted_adult_user", false);
  }

  public void saveEmails(List<EmailEntry> emails) {
    JSONArray json = new JSONArray();
    for (EmailEntry email : emails) {
      try {
        // An entry that fails to serialize is logged and left out of the saved list.
        json.put(email.toJson());
      } catch (JSONException e) {
        Log.d("MRGSCOPPA.Storage", "write a email to storage failed", e);
      }
    }

    String rawEmails = null;
    // An empty array stores null instead of an encrypted empty array, so it reads back as no
    // emails.
    if (json.length() > 0) {
      byte[] bytes = ByteCipher.encrypt(json.toString().getBytes(Charset.forName("utf-8")), decodeKey(DATA_KEY).getBytes());
      rawEmails = Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    prefs().edit().putString("emails", rawEmails).apply();
  }

  // Each value is XOR-ed with its position offset by 39.
  public String decodeKey(int[] intKey) {
    String result = "";
    for (int i = 0; i < intKey.length; i++) {
      // Builds one char per int: index 0 is XOR-ed with 39, index 1 with 40, and so on; the char
      // cast keeps the low 16 bits.
      char value = (char) (intKey[i] ^ (39+i));
      result += value;
    }
    
    return result;
  }
}
