/*
 * Stand-in for the Chartboost SDK's CCPA data use consent: the consent it was made with, as the
 * enum and as its IAB US privacy value.
 */
package com.chartboost.sdk.privacy.model;

public class CCPA {

    public final CCPA_CONSENT consent;

    public CCPA(CCPA_CONSENT consent) {
        this.consent = consent;
    }

    public Object getConsent() {
        return consent.getValue();
    }

    public enum CCPA_CONSENT {
        OPT_OUT_SALE("1YY-"),
        OPT_IN_SALE("1YN-");

        private final String value;

        CCPA_CONSENT(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
