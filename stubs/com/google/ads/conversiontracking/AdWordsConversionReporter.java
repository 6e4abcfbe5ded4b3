/*
 * Stand-in for the Google AdWords conversion tracking SDK's AdWordsConversionReporter: only the
 * member GoogleConversionModule calls by reflection. Each report is logged and kept, in call
 * order, in CALLS as {conversionId, label, value, isRepeatable}, so a test can read what was sent.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWordsConversionReporter {

    public static final List<Object[]> CALLS = Collections.synchronizedList(new ArrayList<Object[]>());

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("GoogleConversionReporter", "report conversion " + conversionId + " label " + label + " value " + value);
        CALLS.add(new Object[] {conversionId, label, value, isRepeatable});
    }
}
