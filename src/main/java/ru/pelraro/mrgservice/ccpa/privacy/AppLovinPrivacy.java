/*
 * Forwards the CCPA choice to AppLovin's do-not-sell setting: false allows selling data, true
 * opts out.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.applovin.sdk.AppLovinPrivacySettings;

/**
 * Each call catches Throwable, so even an Error such as NoClassDefFoundError from the SDK ends in
 * logFailedCall instead of reaching the caller; the log helpers get true when sharing is allowed
 * and false when it is prevented.
 */
public class AppLovinPrivacy extends BasePrivacy {

  /**
   * Fully qualified name of the class both calls use; getLibraryName returns it.
   */
  private static final String LIBRARY_CLASS = "com.applovin.sdk.AppLovinPrivacySettings";

  public AppLovinPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      AppLovinPrivacySettings.setDoNotSell(false, activity);
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      AppLovinPrivacySettings.setDoNotSell(true, activity);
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
