/*
 * Toggles Facebook data processing options for CCPA. An empty options array allows sharing, and
 * the "LDU" option with its two numeric arguments prevents it.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.facebook.FacebookSdk;

public class FacebookPrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.facebook.FacebookSdk";

  public FacebookPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      FacebookSdk.setDataProcessingOptions(new String[0]);
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      FacebookSdk.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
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
