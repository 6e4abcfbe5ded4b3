/*
 * Sends WebView navigation and load errors to a UrlListener instead of letting the WebView handle
 * them itself.
 */
package app.coppa.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

public class CoppaWebViewClient extends WebViewClient {

    public final UrlListener listener;
    public final Handler handler;

    public CoppaWebViewClient(UrlListener listener) {
        this(listener, new Handler(Looper.getMainLooper()));
    }

    /**
     * The handler decides which thread receives onUrlSelected; the one-argument constructor uses
     * the main looper.
     */
    public CoppaWebViewClient(UrlListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error text combines description and code; for example, description timeout with code
        // -8 gives "timeout (-8)".
        listener.onLoadError(new IOException(description + " (" + errorCode + ")"));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // Returning true stops the WebView from navigating, and the URL reaches the listener 128
        // ms later on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onUrlSelected(url);
            }
        }, 128L);
        return true;
    }

    public interface UrlListener {

        void onLoadError(IOException exception);

        void onUrlSelected(String url);
    }
}
