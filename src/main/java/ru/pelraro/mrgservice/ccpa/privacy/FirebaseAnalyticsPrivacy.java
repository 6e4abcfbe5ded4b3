/*
 * Switches Firebase Analytics ad personalization through the allow_personalized_ads user property.
 * Allowing sharing also turns analytics collection on.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsPrivacy extends BasePrivacy {

  private static final String LIBRARY_CLASS = "com.google.firebase.analytics.FirebaseAnalytics";

  public FirebaseAnalyticsPrivacy(Activity activity) {
    super(activity);
  }

  @Override
  public void allowShareData() {
    try {
      FirebaseAnalytics.getInstance(activity).setUserProperty("allow_personalized_ads", "true");
      // The instance is looked up again from the stored activity on each call.
      FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true);
      logSuccessCall(true);
    } catch (Throwable error) {
      // Failures, including those from a missing SDK, are only logged.
      logFailedCall(true, error);
    }
  }

  @Override
  public void preventShareData() {
    try {
      // Preventing sharing only turns personalization off, and analytics collection keeps whatever
      // state it had.
      FirebaseAnalytics.getInstance(activity).setUserProperty("allow_personalized_ads", "false");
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
