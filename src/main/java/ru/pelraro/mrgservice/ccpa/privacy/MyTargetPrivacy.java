/*
 * Forwards the CCPA choice to MyTarget's own privacy class, which is called by its full name
 * because this class has the same simple name. Allowing sharing passes true to setCcpaUserConsent, and preventing
 * passes false.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

public class MyTargetPrivacy extends BasePrivacy {

  /**
   * This is also the class that isLibraryExists looks for.
   */
  private static final String LIBRARY_CLASS = "com.my.target.common.MyTargetPrivacy";

  public MyTargetPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      com.my.target.common.MyTargetPrivacy.setCcpaUserConsent(true);
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      com.my.target.common.MyTargetPrivacy.setCcpaUserConsent(false);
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
