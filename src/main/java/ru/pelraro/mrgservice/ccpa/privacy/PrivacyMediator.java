/*
 * Collects the privacy switches for every SDK present in the app and forwards allow or prevent
 * calls to all of them. The constructor registers IronSource first when its library exists, then
 * walks the Adapters enum in declaration order, creating each switch by reflection and keeping it
 * only if its SDK class is found. Networks that IronSource already covers through its own adapter
 * are skipped, except MyTarget, which is always handled directly. The list is fixed after
 * construction, so allow and prevent calls reach the SDKs in registration order.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.tornerio.core.Reflection;

import ru.pelraro.mrgservice.MRGSLog;

public class PrivacyMediator {

  private List<PrivacyLibrary> privacies;
  private static final String TAG = "PrivacyMediator";

  // region - Constructor

  public PrivacyMediator(Activity activity) {
    privacies = new ArrayList<>();

    PrivacyLibrary ironSource = new IronSourcePrivacy(activity);
    if (ironSource.isLibraryExists()) {
      privacies.add(ironSource);
    }

    prepareOtherPrivacyLibs(activity, ironSource.isLibraryExists());
  }

  // endregion

  // region - Private Methods

  private PrivacyLibrary createPrivacyLib(Class<? extends BasePrivacy> adapterType, Activity activity) {
    PrivacyLibrary adapterInstance = null;
    try {
      Class<?>[] classOfAdapter = new Class[]{Activity.class};
      Object[] args = new Object[]{activity};
      // Each privacy class must declare a constructor that takes exactly an Activity. Any
      // reflective failure is logged and yields null, so that SDK is simply left out.
      adapterInstance = adapterType.getDeclaredConstructor(classOfAdapter).newInstance(args);
      MRGSLog.vp(TAG + " PrivacyLibrary CREATED: " + adapterType.getName());
    } catch (Exception e) {
      MRGSLog.error(TAG, e);
    }
    return adapterInstance;
  }

  private boolean isIronSourceAdapterExists(String platform) {
    // For platform "AdMob" this checks com.ironsource.adapters.admob.AdMobAdapter. The package
    // part is lower-cased, and the class part keeps the enum's casing.
    final String adapter = "com.ironsource.adapters." + platform.toLowerCase(Locale.ENGLISH) + "." + platform + "Adapter";
    final boolean isIronsource = Reflection.classExists(adapter);
    MRGSLog.vp(TAG + " IronSourceAdapter " + (isIronsource ? " FOUND: " : " NOT FOUND: ") + adapter);
    return isIronsource;
  }

  private void prepareOtherPrivacyLibs(Activity activity, boolean isIronsourceAdded) {
    for (Adapters privacy : Adapters.values()) {
      if (privacy == Adapters.MY_TARGET) {
        final PrivacyLibrary privacyLibrary = createPrivacyLib(privacy.privacyClass, activity);
        // MyTarget ignores IronSource and is added whenever its own library class exists.
        if (privacyLibrary != null && privacyLibrary.isLibraryExists()) {
          privacies.add(privacyLibrary);
        }
      } else {
        // Because of short-circuiting, the adapter lookup happens only when IronSource was
        // registered.
        if (isIronsourceAdded && isIronSourceAdapterExists(privacy.name)) {
          // the IronSource adapter for this network is present, so no own privacy library is created
          MRGSLog.vp(TAG + " skip creation PrivacyLibrary " + privacy.privacyClass.getName());
        } else {
          final PrivacyLibrary privacyLibrary = createPrivacyLib(privacy.privacyClass, activity);
          if (privacyLibrary != null) {
            if (privacyLibrary.isLibraryExists()) {
              privacies.add(privacyLibrary);
            } else {
              MRGSLog.vp(TAG + " " + privacy.name + " not found");
            }
          }
        }
      }
    }
  }
  // endregion

  // region - CCPA Logic

  public void allowShareData() {
    MRGSLog.function();
    for (PrivacyLibrary privacy : privacies) {
      privacy.allowShareData();
    }
  }

  public void preventShareData() {
    MRGSLog.function();
    for (PrivacyLibrary privacy : privacies) {
      privacy.preventShareData();
    }
  }

  // endregion

  // region - Adapters enum

  public enum Adapters {
    AD_MOB("AdMob", AdMobilePrivacy.class),
    APP_LOVIN("AppLovin", AppLovinPrivacy.class),
    APPS_FLYER("AppsFlyer", AppsFlyerPrivacy.class),
    CHARTBOOST("Chartboost", ChartboostPrivacy.class),
    FACEBOOK("Facebook", FacebookPrivacy.class),
    FIREBASE_ANALYTICS("FirebaseAnalytics", FirebaseAnalyticsPrivacy.class),
    FLURRY("Flurry", FlurryPrivacy.class),
    FYBER("Fyber", FyberPrivacy.class),
    MINTEGRAL("Mintegral", MintegralPrivacy.class),
    MY_TARGET("MyTarget", MyTargetPrivacy.class),
    TAPJOY("Tapjoy", TapJoyPrivacy.class),
    UNITY_ADS("UnityAds", UnityAdsPrivacy.class),
    VUNGLE("Vungle", VunglePrivacy.class);

    /**
     * Used both as the IronSource adapter name and in log output, so its spelling must match the
     * adapter's class name.
     */
    public String name;
    public Class<? extends BasePrivacy> privacyClass;

    Adapters(String name, Class<? extends BasePrivacy> privacyClass) {
      this.name = name;
      this.privacyClass = privacyClass;
    }
  }
  // endregion
}
