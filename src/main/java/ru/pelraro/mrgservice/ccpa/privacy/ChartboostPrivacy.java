/*
 * Forwards the CCPA choice to Chartboost as its CCPA data use consent, opt in or opt out of sale.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.CCPA;

public class ChartboostPrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.chartboost.sdk.Chartboost";

  public ChartboostPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      Chartboost.addDataUseConsent(activity, new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE));
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      Chartboost.addDataUseConsent(activity, new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE));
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
