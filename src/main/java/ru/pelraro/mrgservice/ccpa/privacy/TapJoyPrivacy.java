/*
 * Forwards the CCPA choice to Tapjoy's privacy policy as the IAB US privacy string.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.tapjoy.Tapjoy;

/**
 * Each call fetches the privacy policy object from Tapjoy anew and sets the inherited OPT_IN or
 * OPT_OUT string on it; any Throwable goes to logFailedCall.
 */
public class TapJoyPrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.tapjoy.Tapjoy";

  public TapJoyPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      Tapjoy.getPrivacyPolicy().setUSPrivacy(OPT_IN);
      // true marks the allow direction in the log helpers; preventShareData passes false.
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      Tapjoy.getPrivacyPolicy().setUSPrivacy(OPT_OUT);
      logSuccessCall(false);
    } catch (Throwable error) {
      logFailedCall(false, error);
    }
  }

  @Override
  public String getLibraryName() {
    return LIBRARY_CLASS;
  }
}
