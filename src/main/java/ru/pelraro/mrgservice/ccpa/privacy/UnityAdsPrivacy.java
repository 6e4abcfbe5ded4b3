/*
 * Forwards the CCPA choice to Unity Ads as the privacy.consent meta data: true allows selling
 * data, false opts out.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.unity3d.ads.metadata.MetaData;

/**
 * Both directions share setConsent and differ only in the flag; a Throwable from it, Errors
 * included, is logged through logFailedCall.
 */
public class UnityAdsPrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.unity3d.ads.metadata.MetaData";

  public UnityAdsPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      setConsent(true);
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      setConsent(false);
      logSuccessCall(false);
    } catch (Throwable error) {
      logFailedCall(false, error);
    }
  }

  private void setConsent(boolean consent) {
    // Each call makes a new MetaData bound to the activity, and the value set on it takes effect
    // through the commit call that follows.
    final MetaData privacyMetaData = new MetaData(activity);
    privacyMetaData.set("privacy.consent", consent);
    privacyMetaData.commit();
  }

  @Override
  public String getLibraryName() {
    return LIBRARY_CLASS;
  }
}
