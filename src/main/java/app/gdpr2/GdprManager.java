/*
 * Keeps the user's GDPR consent state, held as an integer version in the "mrgsgdpr" shared
 * preferences, and compares it with the version supplied by GdprVersionHandler. A lazily created
 * singleton shares one context and version handler across callers.
 */
package app.gdpr2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import gdpr.ui.GdprVersionHandler;

import ru.pelraro.mrgservice.MRGService;

public final class GdprManager {

  public static volatile GdprManager instance = null;

  public final @NonNull  Context context;
  public final @NonNull GdprVersionHandler versionProvider;

  /**
   * Double-checked locking on the volatile field builds at most one instance, using the MRGService
   * application context.
   */
  public static GdprManager getInstance() {
    if (instance == null) {
      synchronized (GdprManager.class) {
        if (instance == null) {
          instance = new GdprManager(MRGService.getAppContext());
        }
      }
    }
    return instance;
  }

  public GdprManager(final @NonNull Context context) {
    this.context = context;
    this.versionProvider = new GdprVersionHandler(context);
  }

  public int getSavedVersion() {
    return getPrefs().getInt("version", -1);
  }

  public boolean isUpdateNeeded() {
    final int savedVersion = getSavedVersion();
    // With nothing saved the default -1 is compared, so any agreed version of 0 or more reports
    // that an update is needed.
    return versionProvider.getAgreedVersion() > savedVersion;
  }

  public boolean isCutoffPassed() {
    // The default -1 is below this threshold, so this is false until a version has been saved.
    return getSavedVersion() >= 1591736400;
  }


  public final SharedPreferences getPrefs() {
    return MRGService.getSharedPreferences(context, "mrgsgdpr");
  }

}
