/*
 * Forwards the CCPA choice to Mintegral's do-not-track status: false allows selling data, true
 * opts out.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.mbridge.msdk.out.MBridgeSDKFactory;

/**
 * The SDK instance comes from MBridgeSDKFactory on every call rather than being held, and each
 * call catches Throwable so that its failure goes to logFailedCall.
 */
public class MintegralPrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.mbridge.msdk.out.MBridgeSDKFactory";

  public MintegralPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      // Do-not-track is the inverse of sharing: allowing data passes false here, and preventing
      // passes true below.
      MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(false);
      logSuccessCall(true);
    } catch (Throwable error) {
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(true);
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
