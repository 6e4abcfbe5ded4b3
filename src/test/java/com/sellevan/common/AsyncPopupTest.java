/*
 * Tests AsyncPopup, which shows an AlertDialog for the game and reports button presses and closing
 * back to the engine. Those reports are recorded in Activity.nativeCalls. calls() posts a marker
 * to the game thread and waits for it, so reports queued before it have run when the list is read.
 * The game comes from GameRun.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sandbox.Activity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Idle;

@RunWith(RobolectricTestRunner.class)
public class AsyncPopupTest extends GameRun {
    @Before
    public void clearCalls() {
        // nativeCalls is static, so it is emptied before each test.
        Activity.nativeCalls.clear();
    }

    /* What reached the native stand-in once the game thread ran everything queued so far. */
    private String calls() throws Exception {
        // A one-element array lets the anonymous Runnable record that it ran.
        final Thread[] ran = new Thread[1];
        game.runOnGameThread(new Runnable() {
            public void run() {
                ran[0] = Thread.currentThread();
            }
        });
        // Idle.until polls the condition for up to 5000 ms.
        Idle.until(new Idle.Done() {
            public boolean done() {
                return ran[0] != null;
            }
        }, 5000);
        return Activity.nativeCalls.toString();
    }

    @Test
    public void buttonsAndCloseReachTheEngineOnceEach() throws Exception {
        AsyncPopup.show(game, "Offer", "Buy gems?", "No", "Later", 42);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Offer", shadowOf(dialog).getTitle().toString());
        assertEquals("Buy gems?", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets the click handler and dismissal finish.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The negative button gives a cancel report and then one close report, both with id 42.
        assertEquals(Arrays.asList("onAlertDialogCancel:42", "onAlertDialogClose:42").toString(), calls());

        Activity.nativeCalls.clear();
        AsyncPopup popup = AsyncPopup.show(game, "Offer", "", "No", "Later", 43);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // After a neutral click, closing from the game and dismissing again must add no second
        // close report.
        popup.dismissFromGame();
        popup.dismiss();
        assertEquals(Arrays.asList("onAlertDialogCancel2:43", "onAlertDialogClose:43").toString(), calls());
    }

    @Test
    public void gameClosesPopupBeforeItsDialogExists() throws Exception {
        final AsyncPopup[] popup = new AsyncPopup[1];
        // Showing and closing from another thread before the main looper runs means the close
        // comes before the dialog is built.
        Thread engine = new Thread(new Runnable() {
            public void run() {
                popup[0] = AsyncPopup.show(game, "Wait", "Loading", "Cancel", null, 7);
                popup[0].dismissFromGame();
            }
        });
        engine.start();
        engine.join();
        // The close is reported once; the dialog is built later with its title but stays hidden,
        // and the list still holds one close.
        assertEquals(Arrays.asList("onAlertDialogClose:7").toString(), calls());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Wait", shadowOf(dialog).getTitle().toString());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("onAlertDialogClose:7").toString(), calls());
    }
}
