/*
 * Connects the conversion-tracking library to the module system through reflection, so this code
 * builds without the library. Configuration arrives through setConfigValue, where the base class
 * handles "enable" and "debug" and this class stores the conversion id and three labels; onInit
 * then checks that the reporter class is present when enabled. Each report method passes the id,
 * its label, a fixed "0.00" and false to reportWithConversionId, and does nothing while the module
 * is disabled.
 */
package app.tornerio.core;

import android.content.Context;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGService;

public class GoogleConversionModule extends BaseModule {
    public String conversionId = "";
    public String firstRunLabel = "";
    public String effectiveRegLabel = "";
    public String firstPurchaseLabel = "";

    @Override
    public String getModuleName() {
        return "GoogleConversion";
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);

        if (isEnabled()) {
            String className = "com.google.ads.conversiontracking.AdWordsConversionReporter";
            if (Reflection.classExists(className) == false) {
                // Enabling the module without the library on the classpath stops initialization
                // with a RuntimeException.
                throw new RuntimeException("Google Conversion is enabled in MRGService.xml but JAR-library does not included");
            }
        } else {
            MRGSLog.i("MRGSGoogleConversion is disabled by config");
        }
    }

    @Override
    public void setConfigValue(String key, String value) {
        // The base call runs for every key; keys matching neither it nor the checks below are
        // ignored.
        super.setConfigValue(key, value);

        if ("conversionId".equals(key)) {
            conversionId = value;
        } else if ("firstRunLabel".equals(key)) {
            firstRunLabel = value;
        } else if ("effectiveRegLabel".equals(key)) {
            effectiveRegLabel = value;
        } else if ("firstPurchaseLabel".equals(key)) {
            firstPurchaseLabel = value;
        }
    }

    /**
     * Turns on automated usage reporting for conversionId with the app context; relies on
     * setConfigValue having supplied conversionId first.
     */
    public void enableAutomatedUsage() {
        if (isEnabled()) {
            Context appContext = MRGService.getAppContext();
            Reflection.invokeStaticMethod("com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter", "enableAutomatedUsageReporting",
                    new Class[] {Context.class, String.class},
                    appContext, conversionId);
        }
    }


    /**
     * Reports with effectiveRegLabel; the three report methods differ only in the label they send.
     */
    public void reportEffectiveReg() {
        if (isEnabled()) {
            Context appContext = MRGService.getAppContext();
            Reflection.invokeStaticMethod("com.google.ads.conversiontracking.AdWordsConversionReporter", "reportWithConversionId",
                    new Class[] {Context.class, String.class, String.class, String.class, boolean.class},
                    appContext, conversionId, effectiveRegLabel, "0.00", false);
        }
    }

    public void reportFirstRun() {
        if (isEnabled()) {
            Context appContext = MRGService.getAppContext();
            Reflection.invokeStaticMethod("com.google.ads.conversiontracking.AdWordsConversionReporter", "reportWithConversionId",
                    new Class[] {Context.class, String.class, String.class, String.class, boolean.class},
                    appContext, conversionId, firstRunLabel, "0.00", false);
        }
    }

    public void reportFirstPurchase() {
        if (isEnabled()) {
            Context appContext = MRGService.getAppContext();
            Reflection.invokeStaticMethod("com.google.ads.conversiontracking.AdWordsConversionReporter", "reportWithConversionId",
                    new Class[] {Context.class, String.class, String.class, String.class, boolean.class},
                    appContext, conversionId, firstPurchaseLabel, "0.00", false);
        }
    }
}
