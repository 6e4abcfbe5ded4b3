/*
 * Adapts the two-method listener interface to a single callback that receives either a result or
 * an error, with the other argument null.
 */
package app.coppa;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.coppa.MRGSCOPPA;
import ru.pelraro.mrgservice.coppa.MRGSCOPPAShowResult;

public class ShowResultAdapter implements MRGSCOPPA.OnShowResultListener {

    private final MRGSCOPPA.OnShowResultCallback callback;

    public ShowResultAdapter(MRGSCOPPA.OnShowResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onShowFinished(MRGSCOPPAShowResult result) {
        // A null callback turns both events into no-ops.
        if (callback != null) {
            callback.onShowResult(result, null);
        }
    }

    @Override
    public void onShowFailed(MRGSError error) {
        if (callback != null) {
            callback.onShowResult(null, error);
        }
    }
}
