/*
 * Runs the parental-consent flow in the dialog: CoppaNavigator picks the pages and reports them
 * through onShowPage, while this class answers page events by calling the global COPPA service and
 * updating CoppaStorage. Those events are the age check, the parent email, a resend and a consent
 * check. Each sent request is stored as an EmailEntry of email and token, and pendingEntry holds
 * the one the check page refers to. Final outcomes go to the ResultReceiver through ResultHandler
 * before the view is closed. The view is cleared in onViewDestroyed, so handlers and async
 * callbacks check it before touching the UI.
 */
package app.coppa.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import app.tornerio.core.ByteCipher;
import app.errors.ErrorFactory;
import app.auth.AuthToken;
import app.auth.CheckEmailsResponse;
import app.auth.UserCredentials;
import app.coppa.CoppaManager;
import app.coppa.CoppaStorage;
import app.coppa.EmailEntry;
import coppa.pages.CoppaNavigator;
import coppa.pages.CoppaPage;
import k.a.a.util.CollectionUtils;
import k.a.a.util.StringUtils;
import k.a.a.util.function.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSGDPR;
import ru.pelraro.mrgservice.coppa.MRGSCOPPA;
import ru.pelraro.mrgservice.coppa.MRGSCOPPAShowResult;
import ru.pelraro.mrgservice.coppa.internal.ResultHandler;
import ru.pelraro.mrgservice.coppa.internal.ui.CoppaOptions;

public class CoppaDialogPresenter implements CoppaPresenter, CoppaNavigator.Callbacks {

    private static final String TAG = "MRGSCoppaPresenter";

    /**
     * Five minutes, that is 300 seconds, is the minimum gap between a successful send and a
     * resend.
     */
    public static final long RESEND_INTERVAL_SECONDS = TimeUnit.MINUTES.toSeconds(5L);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CoppaNavigator consentFlow;
    public final CoppaStorage storage;

    public final CoppaOptions options;
    public final ResultReceiver resultReceiver;

    /**
     * Time of the last successful send, in ByteCipher.currentTimeSeconds units; it stays 0 until a
     * send succeeds in this presenter instance.
     */
    public long lastRequestTime = 0L;
    /**
     * The entry the check page refers to: restored from storage in onViewReady, replaced after
     * each successful send, and cleared when every stored token turns invalid.
     */
    public EmailEntry pendingEntry = null;

    /**
     * Asynchronous callbacks check this field because they can arrive after the dialog is gone.
     */
    public CoppaView view;

    public CoppaDialogPresenter(CoppaView view,
                                CoppaOptions options,
                                CoppaStorage storage,
                                ResultReceiver resultReceiver) {
        this.view = view;
        this.options = options;
        this.storage = storage;
        this.resultReceiver = resultReceiver;

        // The navigator gets this presenter as its Callbacks, so page changes come back through
        // onShowPage.
        consentFlow = new CoppaNavigator(options, this);
    }

    @Override
    public void onViewReady() {
        if (view == null) {
            return;
        }

        view.showMessage("Loading...");

        // If an earlier request is stored, the flow resumes on the check page for the newest one;
        // otherwise it starts at the birthday page.
        pendingEntry = pickLatestEntry();
        if (pendingEntry != null) {
            consentFlow.showCheckResult(pendingEntry.getEmail());
        } else {
            consentFlow.showBirthday();
        }
    }

    @Override
    public void onViewDestroyed() {
        view = null;
    }

    @Override
    public void onAgeChecked(boolean adult) {
        if (view == null) {
            return;
        }

        // Restriction enabled with a child gives the restrict page, and an adult is accepted
        // whatever the option says. A child with restriction disabled goes on to parent email
        // entry.
        if (options.isEnabled() && !adult) {
            consentFlow.showRestrictResult();
        } else if (adult) {
            handleOverage();
        } else {
            consentFlow.showEmail();
        }
    }

    @Override
    public void onParentEmail(String rawEmail) {
        if (view == null || StringUtils.isEmpty(rawEmail)) {
            return;
        }

        view.hideKeyboard();

        String trimmed = rawEmail.trim();
        Matcher matcher = Pattern.compile("^\\S+@\\S+\\.\\S+").matcher(trimmed);
        if (!matcher.matches()) {
            showInvalidEmailError();
            return;
        }

        view.showMessage("Sending...");

        sendApprovalEmail(trimmed, new MRGSCOPPA.OnResponseCallback<UserCredentials>() {
            @Override
            public void onSuccess(UserCredentials credentials) {
                // The send time is recorded only on success, and that starts the five-minute
                // resend limit.
                lastRequestTime = ByteCipher.currentTimeSeconds();
                if (view != null) {
                    view.hideMessage();
                    consentFlow.showCheckResult(credentials.getEmail());
                }
            }

            @Override
            public void onFailure(MRGSError error) {
                if (view != null) {
                    view.hideMessage();
                    showSendError();
                }
            }
        });
    }

    @Override
    public void onResendEmail() {
        // A resend needs a pending entry; without one the call is ignored.
        if (view == null || pendingEntry == null) {
            return;
        }

        // For example, a send at 1000 and a resend at 1100 give 1000 + 300 - 1100 = 200 seconds
        // left, so the resend is refused with a three-minute message.
        long secondsLeft = lastRequestTime + RESEND_INTERVAL_SECONDS - ByteCipher.currentTimeSeconds();
        if (secondsLeft > 0L) {
            showRateLimitError(secondsLeft);
            return;
        }

        view.showMessage("Sending...");

        // On success the page stays as it is and only the progress message is hidden, while
        // sendApprovalEmail stores a further entry with the new token.
        sendApprovalEmail(pendingEntry.getEmail(), new MRGSCOPPA.OnResponseCallback<UserCredentials>() {
            @Override
            public void onSuccess(UserCredentials credentials) {
                lastRequestTime = ByteCipher.currentTimeSeconds();
                if (view != null) {
                    view.hideMessage();
                }
            }

            @Override
            public void onFailure(MRGSError error) {
                if (view != null) {
                    view.hideMessage();
                    showSendError();
                }
            }
        });
    }

    /**
     * Every successful send is appended to the stored email list and becomes pendingEntry before
     * the caller's callback runs; failures pass straight through.
     */
    public final void sendApprovalEmail(String parentEmail,
                                        final MRGSCOPPA.OnResponseCallback<UserCredentials> callback) {

        MRGSCOPPA.getInstance().sendEmail(parentEmail, new MRGSCOPPA.OnResponseCallback<UserCredentials>() {
            @Override
            public void onSuccess(UserCredentials result) {
                pendingEntry = EmailEntry.of(result.getEmail(), result.getToken());

                List<EmailEntry> emails = storage.loadEmails();
                emails.add(pendingEntry);
                storage.saveEmails(emails);

                callback.onSuccess(result);
            }

            @Override
            public void onFailure(MRGSError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void onCheckConfirm() {
        if (view == null) {
            return;
        }
        view.showMessage("Checking...");

        // All stored tokens are checked together, not only the token of pendingEntry.
        final List<String> tokens = CollectionUtils.map(storage.loadEmails(), new Function<EmailEntry, String>() {
            @Override
            public String apply(EmailEntry entry) {
                return entry.getToken();
            }
        });

        MRGSCOPPA.getInstance().checkEmails(tokens, new MRGSCOPPA.OnResponseCallback<CheckEmailsResponse>() {
            @Override
            public void onSuccess(CheckEmailsResponse response) {
                if (view == null) {
                    return;
                }

                // The agreement step needs a context, so without one the response is dropped and
                // the progress message stays shown.
                Context context = view.getContext();
                if (context == null) {
                    return;
                }

                List<AuthToken> checkedTokens = response.getTokens();
                // One approved token is enough to accept the agreement and close. Otherwise,
                // entries whose tokens the server marks invalid are dropped. If none remain, the
                // flow returns to email entry with a timeout alert; otherwise the check page
                // stays.
                if (containsApproved(checkedTokens)) {
                    acceptAgreement(context);
                    view.closeView();
                } else {
                    List<EmailEntry> remained = removeInvalidEntries(checkedTokens);
                    if (remained.isEmpty()) {
                        pendingEntry = null;
                        consentFlow.showEmail();
                        showTimeoutError();
                    }

                    view.hideMessage();
                }
            }

            @Override
            public void onFailure(MRGSError error) {
                if (view != null) {
                    view.hideMessage();
                    showConsentCheckError();
                }
            }
        });
    }

    @Override
    public void onUrlSelected(String url) {
        consentFlow.handleUrl(url);
    }

    @Override
    public void onLoadError(IOException exception) {
        Log.e(TAG, "WebView has exception, so we close dialog", exception);
        // Any WebView load error ends the flow with an unknown-error result.
        ResultHandler.sendError(resultReceiver, ErrorFactory.unknownError());
        closeDialogDelayed();
    }

    @Override
    public void onShowPage(CoppaPage page) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        // If the page HTML cannot be loaded, an unknown error is reported and the dialog closes
        // rather than showing an empty page.
        try {
            view.hideMessage();
            String html = page.loadHtml(context);
            view.loadHtml(html);
        } catch (Throwable throwable) {
            Log.e(TAG, "Could not get a content page", throwable);
            ResultHandler.sendError(resultReceiver, ErrorFactory.unknownError());
            closeDialogDelayed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back either advances the navigator when it can, or ends the flow with a closed result.
        if (consentFlow.canAdvance()) {
            consentFlow.goNext();
        } else {
            ResultHandler.sendError(resultReceiver, ErrorFactory.coppaClosedError());
            closeDialogDelayed();
        }
    }

    public final void showTimeoutError() {
        if (view != null) {
            view.showAlert("Timeout", "The approval timeout has expired, you need to re-enter email.");
        }
    }

    public final void showConsentCheckError() {
        if (view != null) {
            view.showAlert("Error", "Failed to check parent/guardian consent. Try again later.");
        }
    }

    public final void showSendError() {
        if (view != null) {
            view.showAlert("Error", "Failed to send email. Try again later.");
        }
    }

    public final void showInvalidEmailError() {
        if (view != null) {
            view.showAlert("Error", "Invalid email format.");
        }
    }

    public final void showRateLimitError(long secondsRemaining) {
        String msg = "Request limit exceeded. The next request can be made in ";
        // Minutes are whole and rounded down: 200 seconds give 3 minutes, 90 seconds give the
        // one-minute text, and 45 seconds give less than a minute. Taking the remainder by 60
        // changes nothing below an hour.
        long minutesRemaining = (secondsRemaining / 60L) % 60L;
        if (minutesRemaining > 1L) {
            msg += minutesRemaining + " minutes";
        } else if (minutesRemaining == 1L) {
            msg += "1 minute";
        } else {
            msg += "less than a minute";
        }

        if (view != null) {
            view.showAlert("Error", msg);
        }
    }

    public final void acceptAgreement(Context context) {
        // Clears the stored requests and marks the email path before recording the GDPR agreement
        // for the app id given to setUp and sending AGREEMENT_ACCEPTED.
        storage.clearEmails();
        storage.markProceedEmail();
        MRGSGDPR.MRGSGDPRFactory.getMRGSGDPR().setUserHasAcceptedAgreement(context,
                false, true, ((CoppaManager) MRGSCOPPA.getInstance()).getAppId());
        ResultHandler.sendResult(resultReceiver, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED);
    }

    public final void handleOverage() {
        // Does nothing once the view is gone, so no overage result is sent then.
        if (view != null) {
            storage.clearEmails();
            storage.markAdultAccepted();
            ResultHandler.sendResult(resultReceiver, MRGSCOPPAShowResult.Reason.USER_OVERAGED);
            view.closeView();
        }
    }

    public final void closeDialogDelayed() {
        // Posting to the main thread makes the close run after the current callback returns, and
        // the view is checked again at run time because it may be destroyed by then.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.closeView();
                }
            }
        });
    }

    public final EmailEntry pickLatestEntry() {
        // Picks the newest entry by timestamp; on equal timestamps the earlier stored entry wins,
        // and an empty list gives null.
        EmailEntry latest = null;
        for (EmailEntry entry : storage.loadEmails()) {
            if (latest == null || entry.getTimestamp() > latest.getTimestamp()) {
                latest = entry;
            }
        }

        return latest;
    }

    /**
     * Returns true as soon as one token is proceeded; an empty list gives false.
     */
    public final boolean containsApproved(List<AuthToken> tokens) {
        for (AuthToken authToken : tokens) {
            if (authToken.isProceeded()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes each stored entry whose token the server reports as not valid, comparing token
     * strings with equals and removing only the first match per token. The remaining list is saved
     * and returned; for example, two stored entries with one invalid token leave a list of one.
     */
    public final List<EmailEntry> removeInvalidEntries(List<AuthToken> checkedTokens) {
        List<EmailEntry> toRemove = new ArrayList<>();
        List<EmailEntry> emails = storage.loadEmails();
        for (AuthToken token : checkedTokens) {
            if (!token.isValid()) {
                for (EmailEntry entry : emails) {
                    if (entry.getToken().equals(token.getToken())) {
                        toRemove.add(entry);
                        break;
                    }
                }
            }
        }

        emails.removeAll(toRemove);
        storage.saveEmails(emails);

        return emails;
    }
}
