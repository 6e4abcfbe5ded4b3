/*
 * Tests GoogleConversionModule's handling of its config keys and its calls into
 * AdWordsConversionReporter, which records each call in the static CALLS list. It also tests
 * DependencyChecker's version comparison and the error MRGService logs when versions differ. setUp
 * clears CALLS and resets FRAMEWORK_VERSION because both are static and outlive a single test.
 */
package app.tornerio.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import ru.pelraro.mrgsdependencies.MRGSDependenciesVersion;
import ru.pelraro.mrgservice.MRGService;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    @Before
    public void setUp() {
        MRGService.setAppContext(RuntimeEnvironment.getApplication());
        // CALLS is static, so calls from an earlier test would otherwise count here.
        AdWordsConversionReporter.CALLS.clear();
        // serviceChecksDependencyVersions lowers this to "4.8.0"; restoring it keeps other tests
        // matching "4.9.3".
        MRGSDependenciesVersion.FRAMEWORK_VERSION = "4.9.3";
    }

    /**
     * Sets every config key, runs onInit, then fires the three reports in the order run, purchase,
     * registration. Only the enable value differs between callers.
     */
    private static GoogleConversionModule module(String enable) {
        GoogleConversionModule module = new GoogleConversionModule();
        String[][] config = {{"enable", enable}, {"debug", "true"}, {"conversionId", "AW-1"},
                {"firstRunLabel", "run"}, {"firstPurchaseLabel", "buy"}, {"effectiveRegLabel", "reg"}};
        for (String[] entry : config) {
            module.setConfigValue(entry[0], entry[1]);
        }
        module.onInit(MRGService.getAppContext());
        module.reportFirstRun();
        module.reportFirstPurchase();
        module.reportEffectiveReg();
        return module;
    }

    @Test
    public void enabledModuleReportsConversions() {
        assertTrue(module("true").isDebug());
        assertEquals(3, AdWordsConversionReporter.CALLS.size());
        String[] labels = {"run", "buy", "reg"};
        for (int i = 0; i < 3; i++) {
            // Each recorded call holds the conversion id, the label for that report, the value
            // "0.00" and false, in the order the reports were made.
            assertArrayEquals(new Object[]{"AW-1", labels[i], "0.00", false}, AdWordsConversionReporter.CALLS.get(i));
        }
    }

    @Test
    public void disabledModuleReportsNothing() {
        assertFalse(module("false").isEnabled());
        assertTrue(AdWordsConversionReporter.CALLS.isEmpty());
    }

    @Test
    public void onInitRefusesEnabledModuleWithoutReporter() throws Exception {
        // Loads the module's own classes afresh in a loader that cannot see the AdWords SDK.
        ClassLoader withoutSdk = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Refusing every com.google.ads class makes the SDK unresolvable for classes this
                // loader defines.
                if (name.startsWith("com.google.ads.")) {
                    throw new ClassNotFoundException(name);
                }
                // Only these three classes are defined here; all others come from the parent. As a
                // result, the module's references to the SDK resolve through this loader and fail.
                if (!name.matches("app\\.tornerio\\.core\\.(BaseModule|Reflection|GoogleConversionModule)")) {
                    return super.loadClass(name, resolve);
                }
                // Reading the bytes through the parent and defining them here makes this loader
                // their defining loader instead of delegating back.
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] code = in.readAllBytes();
                    return defineClass(name, code, 0, code.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        // This Class differs from GoogleConversionModule.class, so the instance can be used only
        // through reflection.
        Class<?> type = withoutSdk.loadClass(GoogleConversionModule.class.getName());
        Object module = type.getConstructor().newInstance();
        type.getMethod("setConfigValue", String.class, String.class).invoke(module, "enable", "true");
        try {
            type.getMethod("onInit", Context.class).invoke(module, MRGService.getAppContext());
            fail("onInit accepted a missing reporter");
        } catch (InvocationTargetException e) {
            // Method.invoke wraps what onInit throws; the cause must be exactly RuntimeException,
            // not a subclass.
            assertEquals(RuntimeException.class, e.getCause().getClass());
        }
    }

    @Test
    public void serviceChecksDependencyVersions() {
        // Equal versions pass; a framework version of "4.8.0" against a required "4.9.3" fails.
        assertTrue(DependencyChecker.checkVersions("4.9.3"));
        MRGSDependenciesVersion.FRAMEWORK_VERSION = "4.8.0";
        assertFalse(DependencyChecker.checkVersions("4.9.3"));

        GameServer server = GameServer.start();
        // Points the SDK's host at the local server so service() talks to it and not a real
        // backend.
        server.pointAt(MRGService.getMRGSHost());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MRGService.service(activity, null, "1001", "secret");
        server.stop();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MRGService")) {
            // Passes only if some ERROR-level entry under the MRGService tag carries the mismatch
            // text.
            reported |= item.type == Log.ERROR && item.msg.contains("dependencies do not match");
        }
        assertTrue(reported);
    }
}
