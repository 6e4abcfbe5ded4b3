/*
 * Forwards the CCPA choice to AppsFlyer's partner sharing filter: "none" shares with every partner,
 * "all" with none.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

/**
 * Both calls reach the SDK through AppsFlyerLib.getInstance() and catch Throwable, so an SDK that
 * is absent at run time or fails inside ends in logFailedCall instead of an exception for the
 * caller.
 */
public class AppsFlyerPrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.appsflyer.AppsFlyerLib";

  public AppsFlyerPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      // The log helpers get true here and false in preventShareData, matching the direction of the
      // change.
      AppsFlyerLib.getInstance().setSharingFilterForPartners("none");
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      AppsFlyerLib.getInstance().setSharingFilterForPartners("all");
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
