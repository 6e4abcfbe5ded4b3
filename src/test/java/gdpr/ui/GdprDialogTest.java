/*
 * Drives GdprDialog through its web view: each test shows the dialog for a file and language,
 * reads the HTML it loaded, and simulates link clicks by calling the web view client's
 * shouldOverrideUrlLoading. Every dialog shown in a test reports to a ResultReceiver that appends
 * "code flag" strings to the shared results list, so assertions check that list's contents and
 * order across several dialogs. Expected page text is taken from the same texts
 * MRGSGDPRImpl.getTexts returns, matched by their "language" entry.
 */
package gdpr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.gdpr.MRGSGDPRImpl;
import ru.pelraro.mrgservice.gdpr.internal.ui.web.MRGSWebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class GdprDialogTest {
    /**
     * Holds results from every dialog shown in one test; JUnit builds a new test object per test
     * method, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private GdprDialog show(String file, String language, boolean linksInWebView) {
        GdprDialog.Arguments arguments = new GdprDialog.Arguments();
        arguments.setFile(file);
        arguments.setLanguage(language);
        arguments.setLinksInWebView(linksInWebView);
        // With a null handler, ResultReceiver.send calls onReceiveResult directly on the sending
        // thread, so a result is in the list as soon as the dialog sends it.
        arguments.setResultReceiver(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                // A missing ADVERTISING_ACCEPT_RESULT reads as false, so an accept reads "-1 true"
                // or "-1 false" and a cancel reads "0 false" (RESULT_OK is -1, RESULT_CANCELED is
                // 0).
                results.add(code + " " + data.getBoolean("ADVERTISING_ACCEPT_RESULT"));
            }
        });
        GdprDialog.show(activity, arguments);
        // Runs the posted fragment transaction; without it findFragmentByTag would not yet see the
        // dialog under "MRGSGDPR".
        ShadowLooper.idleMainLooper();
        return (GdprDialog) activity.getFragmentManager().findFragmentByTag("MRGSGDPR");
    }

    /**
     * Returns null when no text set has that language, which makes expected strings contain "null"
     * and the page checks fail.
     */
    private String text(String language, String key) {
        for (Object texts : MRGSGDPRImpl.getTexts(activity).get()) {
            if (language.equals(((MRGSMap) texts).get("language"))) {
                return (String) ((MRGSMap) texts).get(key);
            }
        }
        return null;
    }

    private static String page(GdprDialog dialog) {
        // The page comes from the last loadDataWithBaseURL call's data, not from a loaded URL.
        return shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data;
    }

    private static void click(GdprDialog dialog, String url) {
        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        // True means the dialog handled the link itself instead of letting the web view navigate;
        // the 200 ms idle then runs tasks the dialog posted with a delay of up to that long.
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, url));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void agreeLinkOfTheLocalizedPageSendsOneResult() {
        GdprDialog dialog = show(MRGSGDPRImpl.GDPR_FILE, "ko", false);
        String header = text("ko", "gdpr_header");
        assertTrue(page(dialog).contains("<p style=\"word-break: keep-all; margin: 0; padding: 0;\">" + header + "</p>"));
        // The query names the checked boxes; here both the agree and the contact box are checked.
        click(dialog, "about:blank?checkboxAgree&checkboxContact");
        // Calling acceptAndClose after the click must not add a second result: the list ends with
        // exactly one entry.
        dialog.acceptAndClose(false);
        assertEquals("[" + Activity.RESULT_OK + " true]", results.toString());

        // A submit without the agree box sends nothing and leaves the page working.
        GdprDialog english = show(MRGSGDPRImpl.GDPR_FILE, "en", false);
        // Without checkboxAgree the submit adds no result, and the next click on the same dialog
        // is still handled.
        click(english, "about:blank?checkboxContact");
        assertEquals(1, results.size());
        click(english, "about:blank?checkboxAgree");
        // The second entry comes from the English dialog: an OK result whose flag is false when
        // only the agree box is checked.
        assertEquals(Activity.RESULT_OK + " false", results.get(1));
    }

    @Test
    public void unsupportedLanguageFallsBackToEnglish() {
        // "fr" has no text set, so the page must carry the English header, here inside an h2
        // instead of the Korean page's keep-all paragraph, with the $GDPR_TEXT$ placeholder
        // replaced.
        String page = page(show(MRGSGDPRImpl.GDPR_FILE, "fr", false));
        assertTrue(page.contains("<h2>" + text("en", "gdpr_header") + "</h2>"));
        assertFalse(page.contains("$GDPR_TEXT$"));
    }

    @Test
    public void backLoadErrorAndMissingFileCancel() {
        // A back press on the first dialog is the first cancel.
        show(MRGSGDPRImpl.GDPR_FILE, "en", false).getDialog().onBackPressed();
        GdprDialog dialog = show(MRGSGDPRImpl.GDPR_FILE, "en", false);
        // A load error reported to the dialog's client is the second cancel; the error arguments
        // themselves are not checked.
        shadowOf(dialog.webView).getWebViewClient().onReceivedError(dialog.webView, -8, "timeout", "about:blank");
        // A file that cannot be found and a null file each cancel at once while the dialog is
        // shown, giving the third and fourth cancels.
        show("gdpr/missing.html", "en", false);
        show(null, "en", false);
        String canceled = Activity.RESULT_CANCELED + " false";
        // Exactly four cancels in that order; no dialog sent an OK.
        assertEquals(Arrays.asList(canceled, canceled, canceled, canceled), results);
    }

    @Test
    public void outsideLinksOpenInTheWebViewActivityOnlyWhenSet() {
        // With linksInWebView true, an outside link starts MRGSWebViewActivity with the URL in its
        // "url" extra.
        click(show(MRGSGDPRImpl.GDPR_FILE, "en", true), "https://example.com/terms");
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(MRGSWebViewActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("https://example.com/terms", inApp.getStringExtra("url"));
        // With linksInWebView false, the same kind of link starts an ACTION_VIEW intent with the
        // URL as its data.
        click(show(MRGSGDPRImpl.GDPR_FILE, "en", false), "https://example.com/privacy");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.com/privacy", outside.getDataString());
        // Following outside links never reports a result.
        assertTrue(results.isEmpty());
    }
}
