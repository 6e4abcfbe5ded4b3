/*
 * Carries COPPA flow outcomes through an Android ResultReceiver. Senders call the static
 * sendResult or sendError helpers, which pack either a Reason ordinal or a parcelable MRGSError
 * into a Bundle. onReceiveResult runs on the main looper, unpacks the Bundle and passes the
 * outcome to every listener in the list. The list is kept by reference, so listeners its owner
 * adds later are also notified.
 */
package ru.pelraro.mrgservice.coppa.internal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.coppa.MRGSCOPPA;
import ru.pelraro.mrgservice.coppa.MRGSCOPPAShowResult;
import ru.pelraro.mrgservice.coppa.MRGSCOPPAShowResult.Reason;

public class ResultHandler extends ResultReceiver {

    public final List<MRGSCOPPA.OnShowResultListener> listeners;

    public ResultHandler(List<MRGSCOPPA.OnShowResultListener> listeners) {
        // Binding to the main looper makes listener callbacks run on the UI thread whichever
        // thread sent the result.
        super(new Handler(Looper.getMainLooper()));
        this.listeners = listeners;
    }

    public static void sendError(ResultReceiver receiver, MRGSError error) {
        if (receiver != null) {
            Bundle resultData = new Bundle();
            resultData.putParcelable("error", error);
            receiver.send(Activity.RESULT_CANCELED, resultData);
        }
    }

    public static void sendResult(ResultReceiver receiver, Reason reason) {
        if (receiver != null) {
            Bundle resultData = new Bundle();
            // Only the ordinal travels, so both ends depend on the same order of Reason constants;
            // reordering the enum changes what a sent number means.
            resultData.putInt("result", reason.ordinal());
            receiver.send(Activity.RESULT_OK, resultData);
        }
    }

    public final void notifyError(MRGSError error) {
        Log.d(MRGSCOPPA.TAG, "NotifyError " + error);
        for (MRGSCOPPA.OnShowResultListener listener : listeners) {
            listener.onShowFailed(error);
        }
    }

    public final void notifyResult(Reason reason) {
        Log.d(MRGSCOPPA.TAG, "NotifyResult " + reason.description);
        for (MRGSCOPPA.OnShowResultListener listener : listeners) {
            listener.onShowFinished(new MRGSCOPPAShowResult(reason));
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        // The result code is ignored; only the presence of the "error" key decides which path
        // runs.
        if (data == null) {
            Log.e("COPPA", "onReceiveResult data is null");
            return;
        }

        if (data.containsKey("error")) {
            MRGSError error = data.getParcelable("error");
            notifyError(error);
        } else {
            // A bundle with neither key falls back to UNKNOWN, so its ordinal is looked up and
            // UNKNOWN is reported.
            int index = data.getInt("result", Reason.UNKNOWN.ordinal());
            Reason reason = Reason.values()[index];
            notifyResult(reason);
        }
    }

}
