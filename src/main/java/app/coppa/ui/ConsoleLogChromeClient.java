/*
 * Writes WebView JavaScript console output to the debug log, for example "onConsoleMessage LOG -
 * hello", then returns the default handler's result.
 */
package app.coppa.ui;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Handling console.log output.
 */
public class ConsoleLogChromeClient extends WebChromeClient {

    private static final String TAG = "MRGSCoppaDialog";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, "onConsoleMessage " +
                String.format("%s - %s", consoleMessage.messageLevel(), consoleMessage.message()));
        return super.onConsoleMessage(consoleMessage);
    }
}
