/*
 * Shows an alert dialog on behalf of native code and reports button presses and closing back to it
 * through the long delegate handle. The static show builds the object on the calling thread and
 * posts the dialog build to the UI thread, so dismissFromGame can run before the dialog exists;
 * m_closed, guarded by the object's monitor, settles that race. Button and close callbacks are
 * posted to the game thread, and each checks m_delegate under the same lock. onClose zeroes
 * m_delegate after reporting, so no native call follows the close report.
 */
package com.sellevan.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.GHL.Log;

public class AsyncPopup
{
    private BaseActivity m_activity = null; // response is sent here
    /**
     * Every posted callback tests this for zero under the object's lock before calling native
     * code.
     */
    private long         m_delegate = 0; // native callback target, reset after close
    private AlertDialog  m_dialog = null;

    /**
     * Set only by dismiss or dismissFromGame and never cleared, so either of them acts once.
     */
    private boolean      m_closed = false; // can be used after show was called on GUI thread

    public AsyncPopup(BaseActivity act, long delegate)
    {
        m_activity = act;
        m_delegate = delegate;
        m_closed = false;
    }

    private void onCancelClick()
    {
        Log.d("popup", "onCancelClick");
        // The click arrives on the UI thread but the native call runs on the game thread; the lock
        // stops it from interleaving with onClose zeroing the delegate.
        m_activity.runOnGameThread(new Runnable() { public void run()
        {
            synchronized(AsyncPopup.this)
            {
                if( 0 != m_delegate )
                {
                    onAlertDialogCancel(m_delegate);
                }
            }
        }
        });
    }

    private void onCancel2Click()
    {
        m_activity.runOnGameThread(new Runnable() { public void run()
        {
            synchronized(AsyncPopup.this)
            {
                if( 0 != m_delegate )
                {
                    onAlertDialogCancel2(m_delegate);
                }
            }
        }
        });
    }

    private void onClose()
    {
        Log.d("popup", "onClose");
        // Close is reported once: the first run calls onAlertDialogClose and zeroes the delegate,
        // so later runs, such as the one onDismiss posts after dismiss, find zero and do nothing.
        m_activity.runOnGameThread(new Runnable() { public void run()
        {
            synchronized(AsyncPopup.this)
            {
                if( 0 != m_delegate )
                {
                    onAlertDialogClose(m_delegate);
                    m_delegate = 0;
                }
            }
        }
        });
    }

    private void show(String title, String text, String btn_txt, String btn2_txt)
    {
        try
        {
            AlertDialog.Builder bld;
            // On API 21 and later the dialog uses the Material alert theme; older devices get the
            // builder's default theme.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                bld = new AlertDialog.Builder(m_activity, android.R.style.Theme_Material_Dialog_Alert);
            else
                bld = new AlertDialog.Builder(m_activity);

            bld.setTitle(title);
            // An empty text leaves the dialog without a message body; a null text throws here, and
            // the catch below logs it and reports the close.
            if( !text.isEmpty() ) bld.setMessage(text);
            bld.setNegativeButton(btn_txt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    onCancelClick();
                }
            });
            // A null second label gives a dialog with only the negative button.
            if( null != btn2_txt )
            {
                bld.setNeutralButton(btn2_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        onCancel2Click();
                    }
                });
            }
            final AlertDialog dialog = bld.create();
            // Any dismissal, whether by a button, the back key or code, goes through onClose, so a
            // button callback is followed by a close report.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    onClose();
                }
            });
            dialog.show();
            // If dismissFromGame ran while the dialog was being built, it found no dialog to
            // dismiss, so the dialog is dismissed here instead of being stored.
            synchronized( this )
            {
                // check quick close case
                if( m_closed )
                    dialog.dismiss();
                else
                    m_dialog = dialog;
            }
        }
        catch( Exception ex )
        {
            Log.e("dlg", "AsyncPopup show failed: " + ex.toString());
            dismiss(); // native code still gets its close report
        }
    }

    /**
     * Closes from the UI side: dismisses a stored dialog, then marks closed and reports close
     * unless that already happened. The onDismiss that follows posts a second onClose, which finds
     * the delegate zeroed and skips the native call.
     */
    public void dismiss()
    {
        synchronized ( this)
        {
            if( null != m_dialog )
            {
                m_dialog.dismiss();
                m_dialog = null;
            }
            // protect from onDismiss call
            if( !m_closed )
            {
                m_closed = true;
                onClose();
            }
        }
    }

    public void dismissFromGame()
    {
        // closed flag could be set from GUI thread, must lock
        synchronized( this)
        {
            if( m_closed )
                return;
            m_closed = true;
            // Read and cleared under the lock: either show stored the dialog before this point and
            // it is dismissed here, or show later sees m_closed and dismisses it itself.
            final AlertDialog dlg = m_dialog; // can be null for quick close case
            m_dialog = null; // show action started after m_closed underneath and doesn't see dlg
            if( null != dlg )
            {
                // dismiss must happen on the UI thread
                m_activity.runOnUiThread(new Runnable() { public void run()
                {
                    dlg.dismiss();
                }});
            }
            // onClose only posts work to the game thread, so the delegate is still set when this
            // returns and is cleared later.
            onClose();
        }
    }

    /**
     * Returns at once, before the dialog appears, so the caller can call dismissFromGame on the
     * result right away.
     */
    static public AsyncPopup show(BaseActivity act, final String title, final String text, final String btn_txt, final String btn2_txt, long delegate)
    {
        final AsyncPopup res = new AsyncPopup(act, delegate);
        act.runOnUiThread(new Runnable() { public void run()
        {
            res.show(title, text, btn_txt, btn2_txt);
        }
        });
        return res;
    }

    /**
     * Each native entry point receives the delegate handle that was passed to show.
     */
    private static native void onAlertDialogCancel(long delegate);
    private static native void onAlertDialogCancel2(long delegate);
    private static native void onAlertDialogClose(long delegate);
}
