/*
 * Forwards the CCPA choice to FlurryAgent. Allowing sharing passes false to setDataSaleOptOut and preventing
 * passes true, and failures are only logged.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

public class FlurryPrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.flurry.android.FlurryAgent";

  public FlurryPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      FlurryAgent.setDataSaleOptOut(false);
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      // The argument is true when sharing is prevented, the opposite sense of the call in
      // MyTargetPrivacy.
      FlurryAgent.setDataSaleOptOut(true);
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
