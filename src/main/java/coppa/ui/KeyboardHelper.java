/*
 * Hides the soft keyboard for whichever view has focus in a dialog.
 */
package coppa.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {
    public static void hideKeyboard(Dialog dialog) {
        // Does nothing when the dialog, its focused view, that view's window token or the context
        // is missing, so it can be called after the dialog is gone.
        if (dialog != null && dialog.getCurrentFocus() != null
                && dialog.getCurrentFocus().getWindowToken() != null) {
            final Context context = dialog.getContext();
            if (context != null) {
                IBinder windowToken = dialog.getCurrentFocus().getWindowToken();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
