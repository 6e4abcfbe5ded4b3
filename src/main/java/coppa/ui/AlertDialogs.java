/*
 * Builds an alert for the activity from the given title and info text, passing an "OK" label with
 * a click listener that only dismisses the dialog.
 */
package coppa.ui;

import android.app.Activity;
import android.content.DialogInterface;

import app.resources2.ResIdsTertiary;

public class AlertDialogs {
    public static void showAlert(Activity activity, String title, String info) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, ResIdsTertiary.MRGS_ALERT_DIALOG_STYLE);
        builder.setTitle(title);
        builder.setMessage(info);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
