/*
 * Drives CoppaManager through its public calls, or through the dialog by handing "about:blank?..."
 * links to the WebView's client as a tap would. Before each test, the singletons, the cached
 * country and the "mrgs.coppa" and "mrgsgdpr" preferences are reset, and a local GameServer is
 * pointed at the SDK host. Outcomes from the result callback, the Boolean consumer and the
 * response callbacks all go into one results list, so tests assert their order as well as their
 * values. Pages are read from the last HTML loaded into the dialog's WebView, and every wait spins
 * the main looper with a 20-second cap.
 */
package app.coppa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.auth.AuthToken;
import app.auth.CheckEmailsResponse;
import app.auth.UserCredentials;
import app.coppa.ui.CoppaDialogFragment;
import app.gdpr2.CountryFetcher;
import app.gdpr2.GdprManager;
import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.coppa.MRGSCOPPA;
import ru.pelraro.mrgservice.coppa.MRGSCOPPAShowResult;
import ru.pelraro.mrgservice.coppa.MRGSCOPPAShowResult.Reason;
import ru.pelraro.mrgservice.utils.optional.Consumer;
import server.GameServer;

/* Runs the COPPA flow from MRGSCOPPA.getInstance() through the dialog's pages to the caller's result. */
@RunWith(RobolectricTestRunner.class)
public class CoppaFlowTest {
    /**
     * Each constant both marks a page, whose links contain it, and names the link that follow
     * passes on; EMAIL ends with "=" so the typed address is appended as its value.
     */
    private static final String BIRTHDAY = "action=overAged", EMAIL = "parentEmail=", CHECK = "action=checkConfirm";
    /**
     * JUnit builds a new test instance for each test, so every test gets its own server, which
     * stop shuts down.
     */
    private final GameServer server = GameServer.start();
    /**
     * Shared by callback, flag and response(), so entries appear in the order outcomes were
     * delivered.
     */
    private final List<Object> results = new ArrayList<>();
    private Activity activity;
    private CoppaManager coppa;

    /** Records each flow outcome as its Reason or "error N". */
    private final MRGSCOPPA.OnShowResultCallback callback = new MRGSCOPPA.OnShowResultCallback() {
        @Override
        public void onShowResult(MRGSCOPPAShowResult result, MRGSError error) {
            // When an error is present, the result is never read, so a failure delivered with a
            // null result is still recorded.
            results.add(error != null ? "error " + error.code : result.reason);
        }
    };
    private final Consumer<Boolean> flag = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean show) {
            results.add(show);
        }
    };

    /** Records a response or "error N", or "off main" when it arrives off the main thread. */
    private <T> MRGSCOPPA.OnResponseCallback<T> response() {
        return new MRGSCOPPA.OnResponseCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // Recording "off main" instead of the value makes a delivery on another thread
                // fail the equality checks instead of slipping through.
                results.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off main");
            }

            @Override
            public void onFailure(MRGSError error) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? "error " + error.code : "off main");
            }
        };
    }

    @Before
    public void start() {
        server.pointAt(MRGService.getMRGSHost());
        // US is the default because the flow then shows the birthday page;
        // decidesByCountryAndShowsBirthday switches to FR to get the opposite answer.
        server.setCountry("US", "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // App id "1001" here is the one the asserted /api/1001/ paths and appId params expect.
        MRGService.service(activity, null, "1001", "secret");
        // Clearing these singletons and the cached country makes getInstance build fresh managers
        // and forces a new country fetch, so no earlier test decides this one.
        MRGSCOPPA.instance = null;
        GdprManager.instance = null;
        CountryFetcher.INSTANCE.country = null;
        prefs("mrgs.coppa").edit().clear().commit();
        prefs("mrgsgdpr").edit().clear().commit();
        coppa = (CoppaManager) MRGSCOPPA.getInstance();
        // The credentials must be non-empty:
        // nullActivityAndMissingCredentialsFailToCallbackAndListener shows that an empty id or
        // secret makes the show fail.
        coppa.setUp("1001", "secret");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static SharedPreferences prefs(String name) {
        return MRGService.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void idle(long ms) {
        // With 0 ms only tasks already due run; a positive duration also advances the looper clock
        // so delayed tasks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private CoppaDialogFragment dialog() {
        // Idling first lets pending fragment transactions commit, so the lookup sees the dialog
        // just added or just removed.
        idle(0);
        return (CoppaDialogFragment) activity.getFragmentManager().findFragmentByTag("MRGSCoppaDialog");
    }

    private String page() {
        CoppaDialogFragment dialog = dialog();
        // Returns an empty string when there is no dialog or WebView, so contains checks fail with
        // a message instead of throwing.
        return dialog == null || dialog.webView == null ? "" : shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data;
    }

    /** Runs the main looper until count results arrived or the page contains text (when given). */
    private void await(int count, String text) throws InterruptedException {
        // With text null it waits for count results and ignores the page; otherwise it waits for
        // the text and ignores count. On timeout it returns quietly, leaving the failure to the
        // caller's asserts, and the sleep lets background request threads advance between looper
        // runs.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (text == null ? results.size() < count : !page().contains(text))) {
            idle(0);
            Thread.sleep(10);
        }
    }

    /** Opens the flow and waits for its first page. */
    private void open(String text) throws InterruptedException {
        coppa.showCoppaFlowIfNeed(activity, callback);
        await(0, text);
        assertTrue(page(), page().contains(text));
    }

    /** Follows a link the current page holds, as the WebView would, through the installed client. */
    private void follow(String link, String query) {
        // Refusing links the page does not hold keeps a test from reaching a state the user could
        // not.
        assertTrue(link + " in " + page(), page().contains("about:blank?" + link));
        WebView web = dialog().webView;
        // The query goes straight after the link, e.g. EMAIL plus "parent%40example.com" gives
        // "about:blank?parentEmail=parent%40example.com".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "about:blank?" + link + query);
        // Advancing 200 ms lets delayed steps scheduled by the link handler run before the next
        // check.
        idle(200);
    }

    /** Waits while the dialog shows a progress message (a request in flight). */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Each dialog() call idles the looper, so the loop keeps processing replies until the
        // progress message hides or the dialog is gone.
        while (System.currentTimeMillis() < end && dialog() != null && dialog().messageContainer.getVisibility() == View.VISIBLE) {
            Thread.sleep(10);
        }
    }

    private String alert() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a showing androidx AlertDialog, so a dismissed
        // alert reads as no alert.
        return alert instanceof androidx.appcompat.app.AlertDialog && alert.isShowing()
                ? ((TextView) alert.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private String send(String email) throws Exception {
        // The "@" is percent-encoded because the address travels in a URL query.
        follow(EMAIL, email.replace("@", "%40"));
        // The sent-confirmation page shows the address in bold, so seeing it means the create
        // request has completed.
        await(0, "<b>" + email + "</b>");
        // Takes the last email/create record and reads response.token from the reply the server
        // sent, the token the SDK is expected to store.
        GameServer.Recorded create = server.requests("email/create").get(server.requests("email/create").size() - 1);
        return new JSONObject(create.reply).getJSONObject("response").getString("token");
    }

    @Test
    public void decidesByCountryAndShowsBirthday() throws Exception {
        coppa.shouldShowCoppa(flag);
        // With US set, the consumer gets true before the flow is opened.
        await(1, null);
        open(BIRTHDAY);
        assertEquals(Arrays.<Object>asList(true), results);
        assertEquals("/country", server.requests("country").get(0).path);

        // Clearing the cached country is what makes the second call fetch FR instead of reusing
        // US.
        CountryFetcher.INSTANCE.country = null;
        server.setCountry("FR", "");
        // Removing the first dialog lets the check below tell whether the FR call opened a new
        // one.
        activity.getFragmentManager().beginTransaction().remove(dialog()).commitNow();
        coppa.showCoppaFlowIfNeed(activity, callback);
        await(2, null);
        assertEquals(Reason.OUTSIDE_SCOPE_COPPA, results.get(1));
        assertNull(dialog());
    }

    @Test
    public void storedStateDecidesBeforeAgreementAndCountry() throws Exception {
        server.setCountry("FR", "");
        // A stored parent email makes shouldShowCoppa answer true even though FR is set.
        coppa.getStorage().saveEmails(Collections.singletonList(EmailEntry.of("a@b.cd", "t")));
        coppa.shouldShowCoppa(flag);
        coppa.getStorage().markAdultAccepted();
        // With adult acceptance stored, the flow ends at once with USER_OVERAGED.
        coppa.showCoppaFlowIfNeed(activity, callback);
        idle(0);
        prefs("mrgs.coppa").edit().clear().commit();
        // After clearing the coppa preferences, a proceeded email is the stored state checked
        // next.
        coppa.getStorage().markProceedEmail();
        coppa.shouldShowCoppa(flag);
        // Storing an agreement version turns the next show into NO_AGREEMENT_UPDATES; after the
        // coppa preferences are cleared again, the last show reports AGREEMENT_ACCEPTED.
        prefs("mrgsgdpr").edit().putInt("version", 1591736400).commit();
        coppa.showCoppaFlowIfNeed(activity, callback);
        prefs("mrgs.coppa").edit().clear().commit();
        coppa.showCoppaFlowIfNeed(activity, callback);
        await(5, null);
        // The five outcomes are expected in the order the calls were made.
        assertEquals(Arrays.<Object>asList(true, Reason.USER_OVERAGED, true, Reason.NO_AGREEMENT_UPDATES,
                Reason.AGREEMENT_ACCEPTED), results);
        // No country request at all: stored state and the stored version settled every call
        // without a country fetch.
        assertTrue(server.requests("country").isEmpty());
        assertNull(dialog());

        server.setCountry("GB", "");
        // isUnderUk reports through the same Boolean consumer, true for GB.
        coppa.isUnderUk(flag);
        await(6, null);
        assertEquals(true, results.get(5));
    }

    @Test
    public void nullActivityAndMissingCredentialsFailToCallbackAndListener() {
        coppa.setOnShowResultListener(new MRGSCOPPA.OnShowResultListener() {
            @Override
            public void onShowFinished(MRGSCOPPAShowResult result) {
                results.add(result.reason);
            }

            @Override
            public void onShowFailed(MRGSError error) {
                results.add("listener " + error.code);
            }
        });
        // For each failing call the listener entry is expected before the callback entry.
        coppa.showCoppaFlowIfNeed(null, callback);
        coppa.setUp("", "secret");
        coppa.showCoppaFlowIfNeed(activity, callback);
        coppa.setUp("1001", "");
        // The one-argument overload has no callback, so only the listener records this failure,
        // giving five entries and ending with "listener 3".
        coppa.showCoppaFlowIfNeed(activity);
        idle(0);
        assertEquals(Arrays.<Object>asList("listener 1", "error 1", "listener 3", "error 3", "listener 3"), results);
    }

    @Test
    public void overAgedLinkStoresAdultAndCloses() throws Exception {
        open(BIRTHDAY);
        // Emails are stored only after the page is open, to show that the over-aged link clears
        // them.
        coppa.getStorage().saveEmails(Collections.singletonList(EmailEntry.of("a@b.cd", "t")));
        follow(BIRTHDAY, "");
        await(1, null);
        assertEquals(Reason.USER_OVERAGED, results.get(0));
        assertNull(dialog());
        assertTrue(coppa.getStorage().isAdultAccepted());
        assertFalse(coppa.getStorage().hasEmails());
        coppa.shouldShowCoppa(flag);
        // Read without waiting, so the test expects shouldShowCoppa to answer false within the
        // call once adult acceptance is stored.
        assertEquals(false, results.get(1));
    }

    @Test
    public void restrictFlagShowsRestrictPageThatReturnsToBirthday() throws Exception {
        // With restrictEnabled, the under-aged link leads to a "not available" page; the birthday
        // link returns, and no outcome is reported.
        coppa.getParameters().restrictEnabled = true;
        open(BIRTHDAY);
        follow("action=underAged", "");
        assertTrue(page().contains("not available"));
        follow("action=birthday", "");
        assertTrue(page().contains(BIRTHDAY));
        assertTrue(results.isEmpty());
    }

    @Test
    public void parentEmailIsCheckedSentStoredAndRateLimited() throws Exception {
        open(BIRTHDAY);
        follow("action=underAged", "");
        follow(EMAIL, "not-an-email");
        assertEquals("Invalid email format.", alert());
        // Dismissing the alert keeps alert() from reading it again on the next check.
        ShadowDialog.getLatestDialog().dismiss();
        String token = send("parent@example.com");
        List<GameServer.Recorded> created = server.requests("/api/1001/email/create/");
        assertEquals(1, created.size());
        assertEquals("parent@example.com", created.get(0).param("email"));
        // The create request carries a Bearer token, and the oauth/token/ request shows one was
        // obtained first.
        assertTrue(created.get(0).header("Authorization").startsWith("Bearer "));
        assertFalse(server.requests("oauth/token/").isEmpty());
        String raw = prefs("mrgs.coppa").getString("emails", "");
        // The stored "emails" value must not reveal the address, either as plain text or after
        // Base64 decoding.
        assertFalse(raw.contains("parent") || new String(android.util.Base64.decode(raw, android.util.Base64.DEFAULT)).contains("parent"));
        List<EmailEntry> stored = coppa.getStorage().loadEmails();
        assertEquals("parent@example.com", stored.get(0).getEmail());
        assertEquals(token, stored.get(0).getToken());

        follow("action=sendEmailAgain", "");
        // The pattern accepts either 4 or 5 minutes, and the create count stays at 1, so a resend
        // inside the limit never reaches the server.
        assertTrue(alert(), alert().matches("Request limit exceeded. The next request can be made in [45] minutes"));
        assertEquals(1, server.requests("email/create").size());
        follow("action=changeEmail", "");
        assertTrue(page().contains(EMAIL));
    }

    @Test
    public void checkSendsAllTokensDropsInvalidAndAcceptsProceeded() throws Exception {
        coppa.getStorage().saveEmails(Collections.singletonList(EmailEntry.of("old@example.com", "gone")));
        open("<b>old@example.com</b>");
        // changeEmail, back and underAged lead from the check page to a fresh email page.
        follow("action=changeEmail", "");
        follow("action=back", "");
        follow("action=underAged", "");
        String token = send("parent@example.com");
        follow(CHECK, "");
        settle();
        // The check body lists every stored token, the old "gone" first and then the new one.
        assertTrue(server.requests("/api/1001/email/check/").get(0).body.contains("\"gone\",\"" + token + "\""));
        // Only one email is left after the check, so the entry with the invalid "gone" token was
        // dropped.
        assertEquals(1, coppa.getStorage().loadEmails().size());

        server.approve("parent@example.com");
        follow(CHECK, "");
        await(1, null);
        assertEquals(Arrays.<Object>asList(Reason.AGREEMENT_ACCEPTED), results);
        assertNull(dialog());
        assertFalse(coppa.getStorage().hasEmails());
        // An approved parent also settles the GDPR agreement, so no update is needed and an
        // accepted-agreement event with appId 1001 reaches the server.
        assertFalse(GdprManager.getInstance().isUpdateNeeded());
        GameServer.Recorded accepted = server.await("action=mrgsgdpr", 20000);
        assertEquals("1001", accepted.param("appId"));
        coppa.showCoppaFlowIfNeed(activity, callback);
        await(2, null);
        // After approval, opening the flow again ends with NO_AGREEMENT_UPDATES and shows nothing.
        assertEquals(Reason.NO_AGREEMENT_UPDATES, results.get(1));
    }

    @Test
    public void checkWithNoValidTokenReturnsToEmailWithTimeout() throws Exception {
        coppa.getStorage().saveEmails(Collections.singletonList(EmailEntry.of("old@example.com", "gone")));
        open(CHECK);
        // The only stored token is invalid, so the check sends the user back to the email page
        // with an alert and clears storage, reporting no outcome.
        follow(CHECK, "");
        await(0, EMAIL);
        assertEquals("The approval timeout has expired, you need to re-enter email.", alert());
        assertFalse(coppa.getStorage().hasEmails());
        assertTrue(results.isEmpty());
    }

    @Test
    public void backKeyGoesToBirthdayThenClosesAndLoadErrorFails() throws Exception {
        open(BIRTHDAY);
        follow("action=underAged", "");
        // From the email page the back key returns to the birthday page; from the birthday page it
        // closes the dialog, reporting error 5.
        dialog().getDialog().onBackPressed();
        assertTrue(page().contains(BIRTHDAY));
        dialog().getDialog().onBackPressed();
        idle(0);
        assertEquals(Arrays.<Object>asList("error 5"), results);
        assertNull(dialog());

        open(BIRTHDAY);
        WebView web = dialog().webView;
        // A WebView load error closes the dialog and is expected to report error 0.
        shadowOf(web).getWebViewClient().onReceivedError(web, -8, "timeout", "about:blank");
        idle(0);
        assertEquals(Arrays.<Object>asList("error 5", "error 0"), results);
        assertNull(dialog());
    }

    @Test
    public void sendEmailAndCheckEmailsAnswerOnMainThread() throws Exception {
        coppa.sendEmail("kid@example.com", this.<UserCredentials>response());
        await(1, null);
        UserCredentials sent = (UserCredentials) results.get(0);
        assertEquals("kid@example.com", sent.getEmail());
        // The server approves by token here, whereas the flow tests approve by address.
        server.approve(sent.getToken());
        coppa.checkEmails(Arrays.asList(sent.getToken(), "unknown"), this.<CheckEmailsResponse>response());
        await(2, null);
        List<AuthToken> tokens = ((CheckEmailsResponse) results.get(1)).getTokens();
        assertEquals(sent.getToken(), tokens.get(0).getToken());
        assertTrue(tokens.get(0).isValid() && tokens.get(0).isProceeded());
        // The unknown token comes back neither valid nor proceeded.
        assertFalse(tokens.get(1).isValid() || tokens.get(1).isProceeded());

        // One 400 reply for each endpoint makes both calls fail on the main thread with error 4.
        server.failNext("email/create", 400, 1);
        server.failNext("email/check", 400, 1);
        coppa.sendEmail("kid@example.com", this.<UserCredentials>response());
        await(3, null);
        coppa.checkEmails(Arrays.asList(sent.getToken()), this.<CheckEmailsResponse>response());
        await(4, null);
        assertEquals(Arrays.asList("error 4", "error 4"), results.subList(2, 4));
    }
}
