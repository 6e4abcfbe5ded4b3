/*
 * Stand-in for the Chartboost SDK's Chartboost: only the member this project calls. The CCPA
 * consent it is given is kept in ccpaConsent so a run can read it back.
 */
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.privacy.model.CCPA;

public class Chartboost {

    public static volatile CCPA ccpaConsent;

    public static void addDataUseConsent(Context context, CCPA consent) {
        ccpaConsent = consent;
    }
}
