/*
 * Checks MRGSWebViewActivity opened through its launch helper: it must be started by an intent
 * that a real activity build then receives, load the given URL, show an up arrow in the action
 * bar, step back through the web view's history on up and back before closing, and close at once
 * on an empty URL.
 */
package ru.pelraro.mrgservice.gdpr.internal.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MRGSWebViewActivityTest {

    private static MRGSWebViewActivity launch(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MRGSWebViewActivity.launch(host, url);
        // launch only starts an intent from the host; the activity is then built from that intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MRGSWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MRGSWebViewActivity.class, intent).setup().get();
    }

    private static void pressBack(Activity activity) {
        // Sends a full key press, down then up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void upAndBackStepThroughHistoryThenClose() {
        MRGSWebViewActivity activity = launch("http://127.0.0.1/terms");
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("http://127.0.0.1/terms", web.getLastLoadedUrl());
        ActionBar bar = activity.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Three history entries, so the web view can go back twice.
        web.pushEntryToHistory("http://127.0.0.1/terms");
        web.pushEntryToHistory("http://127.0.0.1/terms/a");
        web.pushEntryToHistory("http://127.0.0.1/terms/b");
        // Up goes back once and the back key once more, two goBack calls in all, and the activity
        // stays open.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        pressBack(activity);
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With no history left, back finishes the activity.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUrlClosesAtOnce() {
        MRGSWebViewActivity activity = launch("");
        assertTrue(activity.isFinishing());
        // The web view is never created when the activity closes at once.
        assertNull(activity.webView);
    }
}
