/*
 * Forwards the CCPA choice to IronSource, and through it to its mediated networks, as the
 * do_not_sell meta data: "false" allows selling data, "true" opts out.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

public class IronSourcePrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.ironsource.mediationsdk.IronSource";

  public IronSourcePrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      IronSource.setMetaData("do_not_sell", "false");
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      IronSource.setMetaData("do_not_sell", "true");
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
