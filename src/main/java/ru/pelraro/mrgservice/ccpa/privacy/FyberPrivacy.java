/*
 * Forwards the CCPA choice to Fyber Marketplace as the IAB US privacy string.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

/**
 * Both directions pass one of the inherited OPT_IN and OPT_OUT strings, the same values
 * AdMobilePrivacy and TapJoyPrivacy use, so all three SDKs receive matching US privacy strings.
 */
public class FyberPrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.fyber.inneractive.sdk.external.InneractiveAdManager";

  public FyberPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      // Catching Throwable keeps any failure of this static call, Errors included, inside
      // logFailedCall.
      InneractiveAdManager.setUSPrivacyString(OPT_IN);
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      InneractiveAdManager.setUSPrivacyString(OPT_OUT);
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
