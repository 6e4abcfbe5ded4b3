/*
 * Persisted CCPA flags in the "mrgsgdpr" shared preferences: the user's preference (0 allows
 * selling data, the default; 1 opts out), whether the user is under the CCPA, and whether the
 * external SDKs were last told to stop sharing.
 */
package ru.pelraro.mrgservice.ccpa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MRGSCCPAState {

  private static final String PREFERENCES = "mrgsgdpr";
  private static final String KEY_PREFERENCE = "CCPAPreference";
  private static final String KEY_UNDER_CCPA = "UnderCCPA";
  private static final String KEY_DISABLED_SDKS = "CCPADisabledExternalSDKs";

  private final SharedPreferences preferences;

  public MRGSCCPAState(Activity activity) {
    this.preferences = activity.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  public int getCCPAPreference() {
    return preferences.getInt(KEY_PREFERENCE, 0);
  }

  public void setCCPAPreference(int preference) {
    preferences.edit().putInt(KEY_PREFERENCE, preference).apply();
  }

  public boolean isUnderCCPA() {
    return preferences.getBoolean(KEY_UNDER_CCPA, false);
  }

  public void setUnderCCPA(boolean underCCPA) {
    preferences.edit().putBoolean(KEY_UNDER_CCPA, underCCPA).apply();
  }

  public boolean hasDisabledExternalSDKs() {
    return preferences.getBoolean(KEY_DISABLED_SDKS, false);
  }

  public void setDisabledExternalSDKs(boolean disabled) {
    preferences.edit().putBoolean(KEY_DISABLED_SDKS, disabled).apply();
  }
}
