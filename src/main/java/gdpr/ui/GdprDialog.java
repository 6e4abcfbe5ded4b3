/*
 * Full-screen dialog that shows a bundled GDPR consent page in a WebView and reports the user's
 * answer through a ResultReceiver. onCreate reads the arguments packed by Arguments.toBundle.
 * onCreateView builds a frame holding the web view and a progress bar, fills the page's
 * placeholders from the entry for the chosen language, and loads the page. Links to about:blank
 * are page actions: an agree action ends the dialog through acceptAndClose, while back press, load
 * errors, bad arguments or a missing file end it through declineAndClose, and the finished flag
 * stops later close calls.
 */
package gdpr.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import app.resources2.ResIdsTertiary;
import k.a.a.util.IoUtils;
import k.a.a.util.Pair;
import k.a.a.util.StringUtils;
import k.a.a.util.function.Optional;

import ru.pelraro.mrgservice.MRGSList;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.gdpr.MRGSGDPRImpl;
import ru.pelraro.mrgservice.gdpr.internal.ui.web.MRGSWebViewActivity;

public class GdprDialog extends DialogFragment {

    /**
     * Shared layout params that make the web view fill its parent frame.
     */
    public static final FrameLayout.LayoutParams FULL_SIZE_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    public String gdprFile;
    /**
     * Default language, kept when the requested one is empty or not supported.
     */
    public String language = "en";
    public ResultReceiver resultReceiver;
    /**
     * Frame background from the WEBVIEW_BACKGROUND argument, black when that argument is absent.
     */
    public int backgroundColor;
    /**
     * When true, outside links open in MRGSWebViewActivity instead of going out as an ACTION_VIEW
     * intent.
     */
    public boolean externalLinksInWebView = false;

    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Holds the last value passed to setLoading, true while loading; the delayed reveal task swaps
     * the views only if it is still false when that task runs.
     */
    public volatile boolean contentVisible;
    /**
     * accepted selects RESULT_OK or RESULT_CANCELED and advertisingAccepted goes into the result
     * bundle; both are set just before sendResult.
     */
    public boolean accepted;
    public boolean advertisingAccepted;
    public boolean contactChecked;

    /**
     * Set by the first acceptAndClose or declineAndClose; once it is true, later close calls and
     * error reports do nothing, so a close sends at most one result.
     */
    public boolean finished;

    /**
     * Arguments travel as the fragment's Bundle so onCreate can read them back, and the tag
     * MRGSGDPR names the fragment in the manager.
     */
    public static void show(Activity activity, Arguments arguments) {
        FragmentManager fm = activity.getFragmentManager();
        DialogFragment dialog = new GdprDialog();
        dialog.setArguments(arguments.toBundle());
        dialog.show(fm, "MRGSGDPR");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MRGSLog.vp("MRGSGDPRDialog Activity onCreate");

        final Bundle arguments = getArguments();
        // Without both a file name and a result receiver the dialog declines at once.
        if (!readArguments(arguments)) {
            declineAndClose();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press counts as declining rather than plain dismissal.
        return new Dialog(getActivity(), ResIdsTertiary.MRGS_GDPR_TRANSPARENT_STATUS_BAR_STYLE) {
            @Override
            public void onBackPressed() {
                declineAndClose();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        FrameLayout layout = createLayout(inflater.getContext());
        addWebView(layout);
        addProgressBar(layout);
        // The spinner shows and the web view stays invisible until onPageFinished calls
        // setLoading(false).
        setLoading(true);

        // Before KitKat the web view is rendered in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        Optional<String> gdprHtml = loadGdprFile(gdprFile);
        if (gdprHtml.isPresent()) {
            // Localized strings come as a list of maps; the map whose language matches is used,
            // and if none matches the HTML is loaded with its placeholders untouched.
            final Optional<MRGSList> list = MRGSGDPRImpl.getTexts(getActivity());
            final Optional<MRGSMap> map = findLanguageMap(list, language);
            final boolean isParsed = map.isPresent();
            final String html = gdprHtml.get();
            final String content = isParsed ? fillPlaceholders(html, map.get()) : html;
            loadPageHtml(content);
        } else {
            // An unreadable asset file closes the dialog as a decline, once the dialog is set up:
            // dismissing it from here would leave the fragment without its dialog.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    declineAndClose();
                }
            });
        }

        return layout;
    }

    public final Optional<String> loadGdprFile(String file) {
        try {
            final InputStream input = getActivity().getAssets().open(file);
            // Any exception while opening or reading gives an empty Optional, and so does a null
            // read result.
            return Optional.ofNullable(IoUtils.readToString(input));
        } catch (Exception e) {
            MRGSLog.error("Can not open gdpr file", e);
            return Optional.empty();
        }
    }

    public final Optional<MRGSMap> findLanguageMap(Optional<MRGSList> list, String language) {
        if (!list.isPresent()) {
            return Optional.empty();
        }

        final MRGSList json = list.get();
        // Every element must be a map or the cast throws; a missing language compares as the
        // default "", and case is ignored, so en matches EN.
        for (Object map : json) {
            final MRGSMap item = (MRGSMap) map;
            if (((String) item.get("language", "")).equalsIgnoreCase(language)) {
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }

    public final void reportError(Exception error) {
        // Errors after the dialog has closed are ignored; otherwise declineAndClose is routed to
        // the main thread through runOnMainThread.
        if (finished) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                declineAndClose();
            }
        });
    }

    public final void loadPageHtml(String data) {
        // No base URL and no history URL; the string is loaded as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    public final String fillPlaceholders(String template, MRGSMap map) {
        String filled = template;
        // Replacement runs only if the template has one of the two header placeholders; otherwise
        // it comes back unchanged even if it has other placeholders. Every occurrence is replaced,
        // and missing keys become empty text. Example: with language ko, $GDPR_TEXT$ becomes the
        // gdpr_text value wrapped in a keep-all paragraph.
        if (filled.contains("$GDPR_HEADER$") || filled.contains("$GDPR_UPDATE_HEADER$")) {
            List<Pair<String, String>> gdprPairs = Arrays.asList(
                    new Pair<>("$GDPR_HEADER$", "gdpr_header"),
                    new Pair<>("$GDPR_UPDATE_HEADER$", "gdpr_update_header"),
                    new Pair<>("$GDPR_TEXT$", "gdpr_text"),
                    new Pair<>("$GDPR_UPDATE_TEXT$", "gdpr_update_text"),

                    new Pair<>("$GDPR_UPDATE_CHECK_BOX$", "gdpr_update_check_box"),
                    new Pair<>("$GDPR_ADVERTISING_TEXT$", "gdpr_advertising_text"),
                    new Pair<>("$GDPR_ADVERTISING_CHECK_BOX$", "gdpr_advertising_check_box"),

                    new Pair<>("$GDPR_SUBMIT_BUTTON$", "gdpr_submit_button"),
                    new Pair<>("$GDPR_CONTINUE_BUTTON$", "gdpr_continue_button")
            );
            for (Pair<String, String> pair : gdprPairs) {
                String placeholder = pair.first;
                String key = pair.second;

                final String data = (String) map.get(key, "");
                final String text = wrapTextForLanguage(data);

                filled = filled.replace(placeholder, text);
            }
        }

        return filled;
    }

    public final String wrapTextForLanguage(String text) {
        // The comparison is exact, so only "ko" matches. Korean text gets word-break keep-all so
        // lines do not break inside words, and zero margin and padding keep the wrapper from
        // adding space.
        if ("ko".equals(language)) {
            return "<p style=\"word-break: keep-all; margin: 0; padding: 0;\">" + text + "</p>";
        } else {
            return text;
        }
    }

    public final boolean isLanguageSupported(String language) {
        // Null or empty is unsupported; otherwise the language must be contained in what
        // MRGSGDPRImpl.getLanguages returns for this activity.
        if (StringUtils.isEmpty(language)) {
            return false;
        }

        return MRGSGDPRImpl.getLanguages(getActivity()).contains(language);
    }

    public final void sendResult() {
        // advertisingAccepted always goes into the bundle; nothing is sent if no receiver was
        // given.
        Bundle resultData = new Bundle();
        resultData.putBoolean("ADVERTISING_ACCEPT_RESULT", advertisingAccepted);
        if (resultReceiver != null) {
            resultReceiver.send(accepted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultData);
        }
    }

    public final void acceptAndClose(boolean advertisingAccepted) {
        if (finished) {
            return;
        }

        // finished is set before any other step, so a second call, for example a repeated agree
        // action, returns early.
        finished = true;
        webView.stopLoading();

        this.advertisingAccepted = advertisingAccepted;
        this.accepted = true;
        sendResult();
        // dismissAllowingStateLoss lets the close go through even after the activity's state has
        // been saved.
        dismissAllowingStateLoss();
    }

    public final void declineAndClose() {
        if (finished) {
            return;
        }

        finished = true;
        // The web view does not exist yet when arguments are rejected in onCreate
        if (webView != null) {
            webView.stopLoading();
        }

        // A decline always reports both flags as false, giving RESULT_CANCELED with advertising
        // off.
        this.advertisingAccepted = false;
        this.accepted = false;
        sendResult();
        dismissAllowingStateLoss();
    }

    /**
     * Web view client that reveals the page when loading ends, turns load errors into a decline,
     * and intercepts every navigation: about:blank links become actions and other links leave the
     * page.
     */
    public class PageClient extends WebViewClient {

        /**
         * Set when an about:blank action is scheduled; while it is true, every further navigation
         * is swallowed.
         */
        public boolean redirecting = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            contactChecked = true;
            super.onPageFinished(view, url);
            // Hides the spinner and, after setLoading's short delay, shows the page.
            setLoading(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The message joins the description and code, e.g. description "timeout" with code -8
            // gives "timeout (-8)".
            reportError(new IOException(description + " (" + errorCode + ")"));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Every branch returns true, so the web view itself never follows a link.
            if (redirecting) {
                return true;
            }

            // Page actions arrive as "about:blank?..." links
            if (url.startsWith("about:blank")) {
                // The action runs 128 ms later on the main-looper handler instead of inside this
                // callback, and redirecting blocks repeats in the meantime.
                redirecting = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        redirecting = false;
                        handleCallbackUrl(url);
                    }
                }, 128);

                return true;
            }

            Activity activity = getActivity();
            // When the option is off or there is no activity, the link goes out as an ACTION_VIEW
            // intent instead.
            if (externalLinksInWebView && activity != null) {
                MRGSWebViewActivity.launch(activity, url);
                return true;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }

        public final void handleCallbackUrl(String url) {
            // Plain substring checks: about:blank?checkboxAgree&checkboxContact accepts with
            // advertising on, checkboxAgree alone accepts with it off, and without checkboxAgree
            // nothing happens.
            boolean agreeChecked = url.contains("checkboxAgree");
            boolean contactChecked = url.contains("checkboxContact");

            if (agreeChecked) {
                acceptAndClose(contactChecked);
            }
        }
    }

    public class ConsoleLogClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            MRGSLog.vp("MRGSGDPR Console " + String.format("%s - %s",
                    consoleMessage.messageLevel(), consoleMessage.message()));
            // Page console output is logged as "level - message" before the default handling.
            return super.onConsoleMessage(consoleMessage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    /**
     * Main-thread handler that delays action URLs from the page client.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final void applyImmersiveMode() {
        // Hides the status and navigation bars with a stable full-screen layout; from KitKat,
        // sticky immersive mode is added so the bars hide again after the user reveals them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            // Needs the dialog window to exist; this is called from the focus listener set up in
            // createLayout.
            View decorView = getDialog().getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public final void runOnMainThread(Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        // Runs inline when already on the main thread, otherwise posts to it, so the runnable may
        // run later.
        if (mainLooper.getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            new Handler(mainLooper).post(runnable);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void addWebView(ViewGroup layout) {
        webView = new WebView(layout.getContext());
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        PageClient pageClient = new PageClient();
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(new ConsoleLogClient());

        // JavaScript and DOM storage are enabled, and setting both minimum font sizes to 1 keeps
        // the WebView from enlarging small text.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMinimumFontSize(1);
        webView.getSettings().setMinimumLogicalFontSize(1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        webView.setLayoutParams(FULL_SIZE_PARAMS);
        layout.addView(webView);
    }

    public final void addProgressBar(ViewGroup layout) {
        progressBar = new ProgressBar(layout.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centered spinner; it is added after the web view, so the frame draws it on top.
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        layout.addView(progressBar);
    }

    public final FrameLayout createLayout(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(backgroundColor);
        // From KitKat on, immersive mode is reapplied every time the window gains or loses focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layout.getViewTreeObserver().addOnWindowFocusChangeListener(
                    new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            applyImmersiveMode();
                        }
                    });
        }
        return layout;
    }

    public final boolean readArguments(Bundle arguments) {
        // Missing values come back null; only the file name and the receiver are required, as the
        // return checks.
        this.gdprFile = arguments.getString("GDPR_FILE");
        this.resultReceiver = arguments.getParcelable("GDPR_RESULT_RECEIVER");

        String language = arguments.getString("LANGUAGE");
        // A missing or unsupported language keeps the default en.
        if (isLanguageSupported(language)) {
            this.language = language;
        }

        this.backgroundColor = arguments.getInt("WEBVIEW_BACKGROUND", Color.BLACK);
        // An absent flag reads as false.
        this.externalLinksInWebView = arguments.getBoolean("external_links_in_web_view");

        return gdprFile != null && resultReceiver != null;
    }

    public final void setLoading(boolean visible) {
        this.contentVisible = visible;
        // Showing the spinner is immediate; hiding it waits 50 ms and is skipped if
        // setLoading(true) ran in between, because the task checks contentVisible again.
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!contentVisible) {
                        progressBar.setVisibility(View.INVISIBLE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }, 50);
        }
    }

    /**
     * Builder for the dialog arguments; toBundle writes the same keys that readArguments reads.
     */
    public static class Arguments {
        public String file;
        public String language;
        public ResultReceiver resultReceiver;
        public int backgroundColor;
        public boolean linksInWebView = false;

        public void setFile(String file) {
            this.file = file;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setResultReceiver(ResultReceiver resultReceiver) {
            this.resultReceiver = resultReceiver;
        }

        public void setBackground(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setLinksInWebView(boolean value) {
            this.linksInWebView = value;
        }

        public Bundle toBundle() {
            Bundle arguments = new Bundle();
            arguments.putString("GDPR_FILE", file);

            String language = this.language;
            // LANGUAGE is left out when null, so readArguments gets null and keeps the default.
            if (language != null) {
                arguments.putString("LANGUAGE", language);
            }

            arguments.putInt("WEBVIEW_BACKGROUND", backgroundColor);
            arguments.putBoolean("external_links_in_web_view", linksInWebView);
            // The file and receiver are written even when null, and the dialog then declines in
            // onCreate.
            arguments.putParcelable("GDPR_RESULT_RECEIVER", resultReceiver);

            return arguments;
        }
    }
}
