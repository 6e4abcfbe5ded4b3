/*
 * Abstract entry point for the COPPA age-check module, kept as one lazily created, process-wide
 * object whose concrete type is CoppaManager. Callers get it through getInstance, configure it
 * with setUp and start the flow from an Activity. Flow outcomes arrive either through the
 * OnShowResultCallback passed with a call or through a listener registered with
 * setOnShowResultListener. Email requests answer through OnResponseCallback, and the region and
 * should-show checks answer through a Consumer.
 */
package ru.pelraro.mrgservice.coppa;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.List;

import app.auth.CheckEmailsResponse;
import app.auth.UserCredentials;
import app.coppa.CoppaManager;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.utils.optional.Consumer;

/**
 * MRGSCOPPA checks the user's age by email and birthday and shows the COPPA dialogs.
 */
public abstract class MRGSCOPPA {

    public static final String TAG = "MRGSCOPPA";

    /**
     * Holds the shared implementation; in this code it is assigned only inside getInstance, and
     * the lint warning is suppressed because a static field holds an object built from a Context.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile MRGSCOPPA instance;

    /**
     * Allow listen show results.
     */
    public interface OnShowResultListener {

        /**
         * Calls when flow ends. {@link MRGSCOPPAShowResult} contains reason.
         *
         * @param result contains {@link MRGSCOPPAShowResult.Reason}
         */
        void onShowFinished(@NonNull MRGSCOPPAShowResult result);

        /**
         * Calls when show fails. {@link MRGSError} contains information about error.
         *
         * @param error - error which has happened.
         */
        void onShowFailed(@NonNull MRGSError error);
    }

    /**
     * Generic answer for the email requests: sendEmail delivers UserCredentials and checkEmails
     * delivers CheckEmailsResponse on success, or an MRGSError on failure.
     */
    public interface OnResponseCallback<T> {

        void onSuccess(T result);

        void onFailure(MRGSError error);
    }

    /**
     * Single-method alternative to OnShowResultListener that passes the result and the error
     * through one call instead of two.
     */
    public interface OnShowResultCallback {
        void onShowResult(MRGSCOPPAShowResult result, MRGSError error);
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test inside the lock stops two threads that both saw null from creating two managers.
     */
    @SuppressLint("NewApi")
    public static MRGSCOPPA getInstance() {
        if (instance == null) {
            synchronized (MRGSCOPPA.class) {
                if (instance == null) {
                    // Built from MRGService's app context, not from any Activity passed to later
                    // calls.
                    instance = new CoppaManager(MRGService.getAppContext());
                }
            }
        }

        return instance;
    }

    /**
     * Prepare MRGSCOPPA module.
     *
     * @param gameId       - game id
     * @param clientSecret - client secret
     */
    public abstract void setUp(@NonNull String gameId, @NonNull String clientSecret);

    /**
     * Shows the COPPA flow if it is needed.
     * The result will be received in {@link MRGSCOPPA.OnShowResultCallback}.
     *
     * @param activity Activity from which the show was called
     */
    public abstract void showCoppaFlowIfNeed(@NonNull Activity activity, @MainThread OnShowResultCallback resultCallback);

    /**
     * Shows the COPPA flow if it is needed.
     * The result will be received in {@link MRGSCOPPA.OnShowResultListener}.
     *
     * @param activity Activity from which the show was called
     */
    public abstract void showCoppaFlowIfNeed(@NonNull Activity activity);


    /**
     * Registers the listener that the one-argument showCoppaFlowIfNeed reports to, as its Javadoc
     * states.
     */
    public abstract void setOnShowResultListener(@NonNull OnShowResultListener listener);

    public abstract void sendEmail(@NonNull String email, @NonNull OnResponseCallback<UserCredentials> callback);

    public abstract void checkEmails(@NonNull List<String> tokens, @NonNull OnResponseCallback<CheckEmailsResponse> callback);

    /**
     * @return {@link MRGSCOPPAParameters}
     */
    public abstract MRGSCOPPAParameters getParameters();

    /**
     * Asynchronously checking current region with country restrictions.
     *
     * @param isUnderUkWrapper - receives current flag.
     */
    public abstract void isUnderUk(@NonNull Consumer<Boolean> isUnderUkWrapper);

    /**
     * Asynchronously checking whether the flow should be shown.
     *
     * @param shouldShowCoppa - result callback, receives true in case when flow should be shown.
     */
    public abstract void shouldShowCoppa(@NonNull Consumer<Boolean> shouldShowCoppa);

}
