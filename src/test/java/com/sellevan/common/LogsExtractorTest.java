/*
 * Tests the log-extraction receiver. An ordered broadcast carrying a sign, a destination package
 * and file names is answered through result data. On success the receiver sends a LOGS broadcast
 * with content URIs for the requested files. Package signatures are set through Robolectric's
 * package manager, so the receiver can compare the destination's key with the app's own.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LogsExtractorTest {
    private static final String LOGS = "com.sellevan.log_extract.LOGS";
    private final Application app = RuntimeEnvironment.getApplication();

    /* Sends the extractor app's ordered broadcast and returns the receiver's answer. */
    /* Installs a package signed with the given key; the app itself is signed with "0a0b". */
    private void install(String packageName, String key) {
        // Each call also resets the app's own signature, so every comparison uses the same
        // reference key.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(key)};
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
    }

    private String request(String sign, String destination, String... files) {
        // A one-element array lets the anonymous receiver hand its result data back to this
        // method.
        final String[] answer = new String[1];
        Intent intent = new Intent(app, LogsExtractor.class)
                .putExtra("sign", sign)
                .putExtra("package", destination)
                .putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(files)));
        // Passed as the final receiver, it runs after LogsExtractor and so reads the result data
        // it set.
        app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            public void onReceive(Context context, Intent result) {
                answer[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, null, null);
        // Ordered broadcasts are delivered on the main looper; idling it runs the whole chain
        // before the answer is read.
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    private List<Intent> sent() {
        List<Intent> out = new ArrayList<Intent>();
        // Only LOGS broadcasts count, which filters out the test's own request broadcast.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (LOGS.equals(i.getAction()))
                out.add(i);
        return out;
    }

    @Test
    public void signedRequestGetsProviderUrisOfExistingFilesInsideFilesDir() throws Exception {
        ErrorReportGeneratorTest.write(new File(app.getFilesDir(), "curr_log.txt"), "log");
        // This file lies one level above filesDir and is requested as ../secret.txt.
        ErrorReportGeneratorTest.write(new File(app.getFilesDir().getParentFile(), "secret.txt"), "key");
        install("com.example.logreader", "0a0b");
        // Of the three names only curr_log.txt yields a URI: missing.txt does not exist and
        // ../secret.txt lies outside filesDir.
        assertEquals("Success", request("rbx.sign.valid", "com.example.logreader", "curr_log.txt", "missing.txt", "../secret.txt"));
        assertEquals(1, sent().size());
        Intent logs = sent().get(0);
        assertEquals(app.getPackageName(), logs.getStringExtra("package"));
        ArrayList<Uri> uris = logs.getParcelableArrayListExtra("files");
        assertEquals(Arrays.asList(Uri.parse("content://com.sellevan.common.fileprovider/files/curr_log.txt")), uris);
        // Reading through the content resolver shows the URI leads through the file provider to
        // the written file.
        assertEquals("log", new String(app.getContentResolver().openInputStream(uris.get(0)).readAllBytes(), "UTF-8"));
    }

    @Test
    public void wrongSignOrAnAppSignedWithAnotherKeyIsRefused() {
        install("com.example.logreader", "0a0b");
        install("com.example.other", "0c0d");
        assertEquals("Invalid sign", request("forged", "com.example.logreader", "curr_log.txt"));
        // A correct sign is still refused when the destination package is signed with another key,
        // 0c0d instead of 0a0b.
        assertEquals("Invalid sign", request("rbx.sign.valid", "com.example.other", "curr_log.txt"));
        assertTrue(sent().isEmpty());
    }
}
