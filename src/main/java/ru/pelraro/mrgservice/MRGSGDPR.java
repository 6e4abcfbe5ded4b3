/*
 * Public GDPR and CCPA entry point of the SDK. The factory hands out one MRGSGDPRImpl; the game
 * asks it whether the agreement must be shown, reports the user's acceptance, reads and changes
 * the CCPA choice.
 */
package ru.pelraro.mrgservice;

import android.content.Context;

import ru.pelraro.mrgservice.gdpr.MRGSGDPRImpl;

public abstract class MRGSGDPR {

    /**
     * Keeps whether the game asks the user's consent to be contacted for advertising.
     */
    public abstract void withAdvertising(boolean withAdvertising);

    /**
     * When set, shouldShowGDPR asks for the user's country and shows the agreement only in the
     * EU/EEA or the UK.
     */
    public abstract void onlyEU(boolean onlyEU);

    /**
     * The agreement version the user last accepted, -1 when none.
     */
    public abstract int getAgreedVersion(Context context);

    public abstract void shouldShowGDPR(Context context, String appId, boolean onlyEU, MRGSGDPRAsyncStatus status);

    /**
     * Records acceptance of the current agreement version and sends the accepted event.
     *
     * @param withAdvertising the user agreed to be contacted
     * @param fromDialog      the user saw an agreement dialog
     */
    public abstract void setUserHasAcceptedAgreement(Context context, boolean withAdvertising, boolean fromDialog, String appId);

    /**
     * The CCPA calls take the game's activity, which the privacy switches of the SDKs need.
     */
    public abstract boolean shouldShowCCPAButton(Context context);

    /**
     * 0 allows selling the user's data, 1 opts out.
     */
    public abstract int getCurrentCCPAUserPreference(Context context);

    public abstract void setUserChangedCCPAPreferences(Context context, int preference);

    public static class MRGSGDPRFactory {
        private static MRGSGDPR instance;

        public static synchronized MRGSGDPR getMRGSGDPR() {
            if (instance == null) {
                instance = new MRGSGDPRImpl();
            }
            return instance;
        }
    }

    public interface MRGSGDPRDelegate {
        void userHasAcceptedGDPR(boolean withAdvertising);

        void errorShowingAgreement();
    }

    public interface MRGSGDPRAsyncStatus {
        void onAsyncStatus(boolean shouldShow);
    }
}
