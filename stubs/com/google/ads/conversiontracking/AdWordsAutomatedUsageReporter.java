/*
 * Stand-in for the Google AdWords conversion tracking SDK's AdWordsAutomatedUsageReporter: only the
 * member GoogleConversionModule calls by reflection. Each call is logged and its conversion id kept,
 * in call order, in CALLS, so a test can read which ids turned automated usage reporting on.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWordsAutomatedUsageReporter {

    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.i("GoogleConversionReporter", "automated usage reporting on for " + conversionId);
        CALLS.add(conversionId);
    }
}
