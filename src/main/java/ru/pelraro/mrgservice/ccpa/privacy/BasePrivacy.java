/*
 * Shared base for per-SDK privacy switches. Subclasses name the SDK's class, existence is checked
 * by reflection on that name, and both outcomes of a share toggle are logged under the MRGSGDPR
 * tag.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;
import android.util.Log;

import app.tornerio.core.Reflection;

public abstract class BasePrivacy implements PrivacyLibrary {

  public static final String OPT_OUT = "1YY-";
  public static final String OPT_IN = "1YN-";

  private static final String LOG_TAG = "MRGSGDPR";

  public Activity activity;

  // Region - Abstract Methods

  public abstract String getLibraryName();

  // endregion

  public BasePrivacy(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean isLibraryExists() {
    // getLibraryName must therefore return a fully qualified class name.
    return Reflection.classExists(getLibraryName());
  }

  // region - Logging

  public void logSuccessCall(boolean isShare) {
    Log.v(LOG_TAG, String.format("<OK> %s CCPA sharing for SDK - %s", isShare ? "Enabled" : "Disabled", getLibraryName()));
  }

  public void logFailedCall(boolean isShare, Throwable error) {
    // A null error message is printed as "null" by String.format.
    Log.v(LOG_TAG, String.format("<ERROR> Failed to %s CCPA sharing for SDK - %s cause: \n %s",
            isShare ? "Enabled" : "Disabled", getLibraryName(), error.getMessage()));
  }

  // endregion
}
