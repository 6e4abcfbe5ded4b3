/*
 * Tells Google Mobile Ads the CCPA choice through the IAB US privacy string, which the SDK reads
 * from the default shared preferences under IABUSPrivacy_String.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;
import android.preference.PreferenceManager;

public class AdMobilePrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.google.android.gms.ads.MobileAds";

  public AdMobilePrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      writePrivacyString(OPT_IN);
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      writePrivacyString(OPT_OUT);
      logSuccessCall(false);
    } catch (Throwable error) {
      logFailedCall(false, error);
    }
  }

  private void writePrivacyString(String value) {
    PreferenceManager.getDefaultSharedPreferences(activity).edit()
        .putString("IABUSPrivacy_String", value).apply();
  }

  @Override
  public String getLibraryName() {
    return LIBRARY_CLASS;
  }
}
