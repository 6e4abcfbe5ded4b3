/*
 * Builds the fixed MRGSError values this program reports, each with its own numeric code and
 * message: 0 unknown, 1 null activity, 3 missing credentials, 5 closed COPPA dialog.
 */
package app.errors;

import androidx.annotation.NonNull;

import ru.pelraro.mrgservice.MRGSError;

public abstract class ErrorFactory {

    @NonNull
    public static MRGSError activityNullError() {
        return new MRGSError(1, "Activity is null");
    }

    @NonNull
    public static MRGSError appIdNotSetError() {
        return new MRGSError(3, "AppId or AppSecret is not set");
    }

    @NonNull
    public static MRGSError unknownError() {
        return new MRGSError(0, "Unknown error");
    }

    @NonNull
    public static MRGSError coppaClosedError() {
        return new MRGSError(5, "User closed the COPPA dialog");
    }
}
