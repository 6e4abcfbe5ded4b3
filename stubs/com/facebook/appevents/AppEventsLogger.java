/*
 * Stand-in for the Facebook SDK's AppEventsLogger: only the members this project calls. Each logged
 * purchase (amount and currency) is kept in PURCHASES so a run can read it back.
 */
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;

public class AppEventsLogger {
    public static final List<Map.Entry<BigDecimal, Currency>> PURCHASES =
            Collections.synchronizedList(new ArrayList<Map.Entry<BigDecimal, Currency>>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        PURCHASES.add(new AbstractMap.SimpleImmutableEntry<BigDecimal, Currency>(purchaseAmount, currency));
    }
}
