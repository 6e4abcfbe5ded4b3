/*
 * Decides whether the consent dialog must be shown, drives that flow, and relays email checks and
 * approval requests to the remote API. checkAgeState is the shared decision. Stored flags in
 * CoppaStorage come first, then agreement state from GdprManager, then a country lookup, and it
 * reports a show flag plus a reason through a callback that may run later. shouldShowCoppa passes
 * on only the flag, while showCoppaFlowIfNeed either opens the dialog or sends the reason to
 * listeners. Network calls start on ThreadPool workers, and their results are posted back to the
 * main thread through small Runnable wrappers.
 */
package app.coppa;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import app.tornerio.core.ThreadPool;
import app.errors.ErrorFactory;
import app.auth.CheckEmailsResponse;
import app.auth.UserCredentials;
import app.coppa.api.Callback;
import app.coppa.api.CoppaApi;
import app.coppa.api.CoppaApiImpl;
import app.coppa.ui.CoppaDialogFragment;
import app.gdpr2.CountryFetcher;
import app.gdpr2.GdprManager;
import k.a.a.util.StringUtils;
import k.a.a.util.function.BiConsumer;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.coppa.MRGSCOPPA;
import ru.pelraro.mrgservice.coppa.MRGSCOPPAParameters;
import ru.pelraro.mrgservice.coppa.MRGSCOPPAShowResult;
import ru.pelraro.mrgservice.coppa.internal.ResultHandler;
import ru.pelraro.mrgservice.coppa.internal.ui.CoppaOptions;
import ru.pelraro.mrgservice.data.Country;
import ru.pelraro.mrgservice.utils.optional.Consumer;

public final class CoppaManager extends MRGSCOPPA {

    /**
     * Country codes for which isUnderUk reports true; the code from CountryFetcher is compared
     * exactly, so case matters.
     */
    private static final String[] COUNTRIES = new String[]{
        "GB", "US"
    };

    private final CoppaStorage storage;
    private final CoppaApi service;

    /**
     * A single mutable instance handed out by getParameters; callers configure it in place, and
     * showCoppaFlowIfNeed reads it only when the dialog is about to open.
     */
    private final MRGSCOPPAParameters parameters = new MRGSCOPPAParameters();

    /**
     * Both stay null until setUp; the suppliers read them on each request rather than copying
     * them.
     */
    private String appId;
    private String secret;

    /**
     * A long-lived listener set by setOnShowResultListener; it is added to every later flow
     * alongside any per-call callback.
     */
    private OnShowResultListener showResultListener;

    public CoppaManager(Context context) {
        // The suppliers hold this manager, not the values, so the API sees credentials set later
        // by setUp.
        AppIdSupplier appIdSupplier = new AppIdSupplier(this);
        SecretSupplier secretSupplier = new SecretSupplier(this);

        service = new CoppaApiImpl(appIdSupplier, secretSupplier);
        storage = new CoppaStorage(context);
    }

    @Override
    public void checkEmails(final List<String> tokens, final OnResponseCallback<CheckEmailsResponse> callback) {
        // Runs on a pool thread so the request doesn't block the caller; results come back on the
        // main thread through CheckEmailsCallback.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                checkEmailsNow(CoppaManager.this, tokens, callback);
            }
        });
    }

    /**
     * Wraps the caller's callback so the JSON array reply becomes a CheckEmailsResponse on
     * success, or an MRGSError with code 4 on failure.
     */
    private void checkEmailsViaService(List<String> tokens, final OnResponseCallback<CheckEmailsResponse> callback) {
        Callback<JSONArray> apiCallback = new CheckEmailsCallback(this, callback);
        service.fetchTokenStates(tokens, apiCallback);
    }

    public String getAppId() {
        return appId;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public MRGSCOPPAParameters getParameters() {
        return parameters;
    }

    public CoppaStorage getStorage() {
        return storage;
    }

    private static MRGSCOPPAParameters parametersOf(CoppaManager manager) {
        return manager.parameters;
    }

    /**
     * Builds a sorted set of COUNTRIES on each call and tests for exact membership; for example
     * "GB" gives true, while "gb" or "DE" give false.
     */
    private boolean isCoppaCountry(String country) {
        Log.d(TAG, "isUK: " + country);

        TreeSet<String> countries = new TreeSet<>(Arrays.asList(COUNTRIES));
        return countries.contains(country);
    }

    @Override
    public void isUnderUk(final Consumer<Boolean> callback) {
        // Without a callback the answer would have no consumer, so the country request is skipped
        // entirely.
        if (callback == null) {
            return;
        }

        Consumer<Country> onCountryCallback = new Consumer<Country>() {
            @Override
            public void accept(Country country) {
                // A missing country object or a null country code counts as no match, so a failed
                // lookup yields false rather than an error.
                boolean isUk = country != null && country.country != null && isUnderUkCountry(CoppaManager.this, country.country);
                callback.accept(isUk);
            }
        };
        // The answer arrives through the consumer, possibly after this method has returned.
        CountryFetcher.requestCountry(onCountryCallback);
    }

    private static boolean isUnderUkCountry(CoppaManager manager, String country) {
        return manager.isCoppaCountry(country);
    }

    /**
     * Sends one address for approval; on success the JSON object reply is turned into
     * UserCredentials.
     */
    private void sendEmailViaService(String email, final OnResponseCallback<UserCredentials> callback) {
        Callback<JSONObject> apiCallback = new SendEmailCallback(this, callback);
        service.createEmailRequest(email, apiCallback);
    }

    /**
     * Order matters because each check returns as soon as it decides. An accepted adult wins over
     * stored emails, stored emails win over a proceeded email, and only when no stored flag is set
     * do the cutoff or the country decide. The callback runs synchronously in every branch except
     * the last, which waits for the country lookup.
     */
    private void checkAgeState(final BiConsumer<Boolean, MRGSCOPPAShowResult.Reason> callback) {
        Boolean show = Boolean.TRUE;
        Boolean notShow = Boolean.FALSE;

        // A user once marked adult never sees the flow again, whatever else is stored.
        if (storage.isAdultAccepted()) {
            callback.accept(notShow, MRGSCOPPAShowResult.Reason.USER_OVERAGED);
            return;
        }

        // Only the key's presence is checked, and saveEmails with an empty list writes null for it
        // rather than an encrypted empty array.
        if (storage.hasEmails()) {
            callback.accept(show, MRGSCOPPAShowResult.Reason.UNKNOWN);
            return;
        }

        GdprManager manager = GdprManager.getInstance();
        // After an email was proceeded, the flow returns only when GdprManager reports that an
        // agreement update is needed.
        if (storage.hasProceededEmail()) {
            if (manager.isUpdateNeeded()) {
                callback.accept(show, MRGSCOPPAShowResult.Reason.UNKNOWN);
            } else {
                callback.accept(notShow, MRGSCOPPAShowResult.Reason.NO_AGREEMENT_UPDATES);
            }
            return;
        }

        // With no stored state, a passed cutoff means no flow; otherwise the country decides. For
        // example, a lookup giving "US" shows the flow with reason UNKNOWN, and "FR" skips it with
        // OUTSIDE_SCOPE_COPPA.
        if (manager.isCutoffPassed()) {
            callback.accept(notShow, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED);
        } else {
            Consumer<Boolean> onUkCallback = new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isUk) {
                    // isUk is never null here, because isUnderUk boxes a primitive result.
                    callback.accept(isUk, isUk
                        ? MRGSCOPPAShowResult.Reason.UNKNOWN
                        : MRGSCOPPAShowResult.Reason.OUTSIDE_SCOPE_COPPA);
                }
            };
            isUnderUk(onUkCallback);
        }
    }

    @Override
    public void sendEmail(final String email, final OnResponseCallback<UserCredentials> callback) {
        // Same pattern as checkEmails: the request starts on a pool thread, and callback results
        // are posted to the main thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                sendEmailNow(CoppaManager.this, email, callback);
            }
        });
    }

    /**
     * A static bridge from the anonymous Runnable to the private instance method.
     */
    private static void sendEmailNow(CoppaManager manager, String email, OnResponseCallback<UserCredentials> callback) {
        manager.sendEmailViaService(email, callback);
    }

    private static void checkEmailsNow(CoppaManager manager, List<String> tokens, OnResponseCallback<CheckEmailsResponse> callback) {
        manager.checkEmailsViaService(tokens, callback);
    }

    @Override
    public void setOnShowResultListener(OnShowResultListener showResultListener) {
        // Replaces any previous listener; passing null stops it from being added to later flows.
        this.showResultListener = showResultListener;
    }

    @Override
    public void setUp(String appId, String secret) {
        // The values are not checked here; showCoppaFlowIfNeed rejects them later if either is
        // null or empty.
        this.appId = appId;
        this.secret = secret;
    }

    @Override
    public void shouldShowCoppa(final Consumer<Boolean> callback) {
        // The reason is dropped and only the show flag reaches the caller; a null callback still
        // runs the full check, including any country request.
        BiConsumer<Boolean, MRGSCOPPAShowResult.Reason> onAgeChecked = new BiConsumer<Boolean, MRGSCOPPAShowResult.Reason>() {
            @Override
            public void accept(Boolean shouldShow, MRGSCOPPAShowResult.Reason reason) {
                if (callback != null) {
                    callback.accept(shouldShow);
                }
            }
        };

        checkAgeState(onAgeChecked)
        ;
    }

    @Override
    public void showCoppaFlowIfNeed(Activity activity) {
        // With no per-call callback, only the listener from setOnShowResultListener, if one is
        // set, hears the outcome.
        showCoppaFlowIfNeed(activity, null);
    }

    @Override
    public void showCoppaFlowIfNeed(final Activity activity, OnShowResultCallback callback) {
        // The handler is built before validation, so even argument errors reach both the stored
        // listener and the per-call callback; with neither set, the list is empty.
        List<OnShowResultListener> listeners = new ArrayList<>();

        if (showResultListener != null) {
            listeners.add(showResultListener);
        }

        if (callback != null) {
            listeners.add(new ShowResultAdapter(callback));
        }

        final ResultHandler handler = new ResultHandler(listeners);
        // Activity is checked first, so with a null activity and an empty appId only the activity
        // error is sent.
        if (activity == null) {
            Log.d("COPPA", "showCoppaFlowIfNeed, failed: activity cannot be null");
            ResultHandler.sendError(handler, ErrorFactory.activityNullError());
            return;
        }

        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(secret)) {
            Log.d("COPPA", "showCoppaFlowIfNeed, failed: appId and secret cannot be null or empty");
            ResultHandler.sendError(handler, ErrorFactory.appIdNotSetError());
            return;
        }

        // Parameters are read only when the decision arrives; after a country lookup this runs
        // once the method has returned, and it uses whatever the parameters hold at that moment.
        BiConsumer<Boolean, MRGSCOPPAShowResult.Reason> onAgeChecked = new BiConsumer<Boolean, MRGSCOPPAShowResult.Reason>() {
            @Override
            public void accept(Boolean isAllowed, MRGSCOPPAShowResult.Reason reason) {
                if (isAllowed) {
                    CoppaOptions.Builder builder = CoppaOptions.builder();

                    builder.setBirthdayUrl(parametersOf(CoppaManager.this).getBirthdayFile());
                    builder.setEmailUrl(parametersOf(CoppaManager.this).getEmailFile());
                    builder.setCheckUrl(parametersOf(CoppaManager.this).getCheckFile());
                    builder.setRestrictUrl(parametersOf(CoppaManager.this).getRestrictFile());
                    builder.setEnabled(parametersOf(CoppaManager.this).isRestrictEnabled());

                    CoppaOptions options = builder.build();

                    // The dialog gets the same handler, so its outcome reaches the same listeners
                    // as the early errors.
                    CoppaDialogFragment.show(activity, options, handler);
                } else {
                    // When the flow is skipped, listeners get a result carrying the reason, for
                    // example USER_OVERAGED for an accepted adult, not an error.
                    ResultHandler.sendResult(handler, reason);
                }
            }
        };
        checkAgeState(onAgeChecked);
    }

    /**
     * Posted to the main thread so that the caller's onSuccess runs there; it reads the callback
     * through its SendEmailCallback.
     */
    private static class SendEmailSuccess implements Runnable {
        private final SendEmailCallback owner;
        private final UserCredentials credentials;

        public SendEmailSuccess(SendEmailCallback owner, UserCredentials credentials) {
            this.owner = owner;
            this.credentials = credentials;
        }

        @Override
        public void run() {
            owner.callback.onSuccess(this.credentials);
        }
    }

    /**
     * The failure counterpart of SendEmailSuccess, delivering the mapped error on the main thread.
     */
    private static class SendEmailFailure implements Runnable {
        private final SendEmailCallback owner;
        private final MRGSError error;

        public SendEmailFailure(SendEmailCallback owner, MRGSError error) {
            this.owner = owner;
            this.error = error;
        }

        @Override
        public void run() {
            owner.callback.onFailure(this.error);
        }
    }

    /**
     * Adapts the API's JSON callback to the caller's typed callback; with a null caller callback,
     * the reply is neither parsed nor posted.
     */
    private static class SendEmailCallback implements Callback<JSONObject> {

        private final OnResponseCallback<UserCredentials> callback;

        public SendEmailCallback(CoppaManager owner, OnResponseCallback<UserCredentials> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (callback != null) {
                // Parsing happens on the thread that delivered the reply, before the hop to the
                // main thread.
                UserCredentials credentials = UserCredentials.fromJson(response);
                ThreadPool.runOnMainThread(new SendEmailSuccess(this, credentials));
            }
        }

        @Override
        public void onFailure(Exception error) {
            if (callback != null) {
                // Every failure maps to code 4 with the exception's message, so failure kinds
                // can't be told apart by code.
                MRGSError mrgError = new MRGSError(4, error.getMessage());
                ThreadPool.runOnMainThread(new SendEmailFailure(this, mrgError));
            }
        }
    }

    /**
     * Posted to the main thread to hand the parsed response to the caller.
     */
    private static class CheckEmailsSuccess implements Runnable {
        private final CheckEmailsCallback owner;
        private final CheckEmailsResponse response;

        public CheckEmailsSuccess(CheckEmailsCallback owner, CheckEmailsResponse response) {
            this.owner = owner;
            this.response = response;
        }

        @Override
        public void run() {
            this.owner.callback.onSuccess(this.response);
        }
    }

    /**
     * Delivers the mapped error to the caller on the main thread.
     */
    private static class CheckEmailsFailure implements Runnable {
        private final CheckEmailsCallback owner;
        private final MRGSError error;

        public CheckEmailsFailure(CheckEmailsCallback owner, MRGSError error) {
            this.owner = owner;
            this.error = error;
        }

        @Override
        public void run() {
            this.owner.callback.onFailure(this.error);
        }
    }

    /**
     * Same shape as SendEmailCallback, but for the JSON array returned by fetchTokenStates.
     */
    private static class CheckEmailsCallback implements Callback<JSONArray> {

        private final OnResponseCallback<CheckEmailsResponse> callback;

        public CheckEmailsCallback(CoppaManager owner, OnResponseCallback<CheckEmailsResponse> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONArray response) {
            if (callback != null) {
                // The whole array is parsed into one CheckEmailsResponse before it is posted to
                // the main thread.
                CheckEmailsResponse checkResponse = CheckEmailsResponse.fromJson(response);
                ThreadPool.runOnMainThread(new CheckEmailsSuccess(this, checkResponse));
            }
        }

        @Override
        public void onFailure(Exception error) {
            if (callback != null) {
                // As with sending, every failure becomes code 4 carrying the exception's message.
                MRGSError mrgError = new MRGSError(4, error.getMessage());
                ThreadPool.runOnMainThread(new CheckEmailsFailure(this, mrgError));
            }
        }
    }
}
