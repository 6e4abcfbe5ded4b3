/*
 * Forwards the CCPA choice to Vungle's CCPA status, opted in or opted out.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.vungle.warren.Vungle;

/**
 * Vungle takes a consent enum through a static call; each direction catches Throwable, so a
 * failing or absent SDK ends in logFailedCall, with true logged for opting in and false for opting
 * out.
 */
public class VunglePrivacy extends BasePrivacy {

  /**
   * Fully qualified name of the class whose static method both calls use.
   */
  private static final String LIBRARY_CLASS = "com.vungle.warren.Vungle";

  public VunglePrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      Vungle.updateCCPAStatus(Vungle.Consent.OPTED_IN);
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      Vungle.updateCCPAStatus(Vungle.Consent.OPTED_OUT);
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
