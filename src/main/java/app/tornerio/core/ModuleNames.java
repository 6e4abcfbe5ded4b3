/*
 * Lists the module class names as a fixed array of thirteen entries, one of them empty, kept in
 * the order shown.
 */
package app.tornerio.core;

public abstract class ModuleNames {

    public static final String[] MODULE_NAMES = {
            "MRGSMyTrackerModule",
            "MRGSBillingModule",
            "MRGSNotificationsModule",
            "",
            "MRGSSupportModule",
            "MRGSAnalyticsModule",
            "MRGSFirebaseModule",
            "MRGSAdvertisingModule",
            "MRGSGameCenterModule",
            "MRGSMyTargetModule",
            "MRGSAuthenticationModule",
            "MRGSRecommendationsModule",
            "MRGSShowcaseModule",
    };

}
