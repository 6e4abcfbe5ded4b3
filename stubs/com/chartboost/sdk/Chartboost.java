/*
 * Stand-in for the Chartboost SDK's Chartboost: only the member this project calls. The CCPA
 * consent it is given is logged, as its IAB US privacy value, so a run can read it back.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.privacy.model.CCPA;

public class Chartboost {

    public static void addDataUseConsent(Context context, CCPA consent) {
        Log.i("Chartboost", "addDataUseConsent CCPA " + consent.getConsent());
    }
}
