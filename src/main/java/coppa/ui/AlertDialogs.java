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
        e.b.k.b.a builder = new e.b.k.b.a(activity, ResIdsTertiary.FIRST);
        builder.k(title);
        builder.g(info);
        builder.d(false);
        builder.i("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.l();
    }
}
