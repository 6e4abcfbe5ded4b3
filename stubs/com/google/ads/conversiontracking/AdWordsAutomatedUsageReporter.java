/*
 * Stand-in for the Google AdWords conversion tracking SDK's AdWordsAutomatedUsageReporter: only the
 * member GoogleConversionModule calls by reflection. Each call is logged with its conversion id, so
 * a run can read which ids turned automated usage reporting on.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {

    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.i("GoogleConversionReporter", "automated usage reporting on for " + conversionId);
    }
}
