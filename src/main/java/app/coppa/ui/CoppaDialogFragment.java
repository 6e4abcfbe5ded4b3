/*
 * Shows the consent flow as a dialog that holds a WebView, acting as the CoppaView for a
 * CoppaDialogPresenter. show() packs the options and the result receiver into the arguments, and
 * onCreate reads them back and creates the presenter. onViewCreated binds the views, wires the
 * WebView to the presenter and then calls onViewReady, which loads the first page. onDestroyView
 * tells the presenter to drop the view, and the view methods return early once the fragment is
 * detached.
 */
package app.coppa.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.coppa.CoppaManager;
import app.coppa.CoppaStorage;
import coppa.ui.AlertDialogs;
import coppa.ui.KeyboardHelper;
import app.resources2.ResIdsPrimary;
import app.resources2.ResIdsSecondary;
import app.resources2.ResIdsTertiary;

import ru.pelraro.mrgservice.coppa.MRGSCOPPA;
import ru.pelraro.mrgservice.coppa.internal.ui.CoppaOptions;

public class CoppaDialogFragment extends DialogFragment implements CoppaView {

    private static final String TAG = "MRGSCoppaDialog";

    /**
     * Stays null if argument extraction failed; the lifecycle methods check it before use.
     */
    public CoppaPresenter presenter;

    public TextView messageText;
    public View messageContainer;
    public WebView webView;

    /**
     * The two argument keys must match the ones read in extractArguments. Committing with state
     * loss allowed means the transaction does not throw when the activity has already saved its
     * state.
     */
    public static void show(Activity activity,
                            CoppaOptions options,
                            ResultReceiver callback) {

        Bundle arguments = new Bundle();
        arguments.putParcelable("coppa_options", options);
        arguments.putParcelable("callback", callback);

        DialogFragment dialog = new CoppaDialogFragment();
        dialog.setArguments(arguments);

        //noinspection deprecation
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.beginTransaction().add(dialog, "MRGSCoppaDialog").commitAllowingStateLoss();
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity; getActivity must not be null
        // when this is called.
        return getActivity().getApplicationContext();
    }

    @Override
    public void showMessage(String message) {
        // The isDetached guard makes presenter callbacks that arrive after detach do nothing.
        if (isDetached()) {
            return;
        }

        messageText.setText(message);
        messageContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeyboard() {
        if (!isDetached()) {
            KeyboardHelper.hideKeyboard(getDialog());
        }
    }

    @Override
    public void hideMessage() {
        if (isDetached()) {
            return;
        }

        messageContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadHtml(String html) {
        if (isDetached()) {
            return;
        }

        // A null base URL loads the presenter's HTML with the default about:blank base, and links
        // in it are caught by CoppaWebViewClient.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void showAlert(String title, String message) {
        if (isDetached()) {
            return;
        }

        // An alert needs an activity, so nothing is shown when the fragment has none.
        Activity activity = getActivity();
        if (activity != null) {
            AlertDialogs.showAlert(activity, title, message);
        }
    }

    @Override
    public void closeView() {
        if (isDetached()) {
            return;
        }

        // Stops any page still loading, then dismisses; allowing state loss lets this work even
        // after the activity saved its state.
        webView.stopLoading();
        dismissAllowingStateLoss();
    }

    @Override
    public int getTheme() {
        return ResIdsTertiary.MRGS_COPPA_DIALOG_STYLE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResIdsSecondary.COPPA_DIALOG_LAYOUT, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key goes to the presenter through notifyBackPressed instead of the default
        // dismiss, so the flow can move to another page or report a closed result.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                CoppaDialogFragment.this.notifyBackPressed();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        Bundle arguments = getArguments();
        // Without valid arguments there is no presenter, so the dialog is dismissed right away.
        if (!extractArguments(arguments)) {
            Log.d(TAG, "Couldn't extract arguments, so close the dialog");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Makes the status bar translucent on KitKat and later; on P and later the content may
        // also extend into short-edge display cutouts.
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }

        // The views must be bound before configureWebView and onViewReady, because the presenter's
        // first page load reaches loadHtml and showMessage through these fields.
        webView = view.findViewById(ResIdsPrimary.COPPA_WEB_VIEW);

        messageContainer = view.findViewById(ResIdsPrimary.COPPA_MESSAGE_CONTAINER);
        messageText = view.findViewById(ResIdsPrimary.COPPA_MESSAGE_TEXT);

        setupViews(view);

        // The presenter was created in onCreate, so it is passed here as the URL listener of the
        // new WebViewClient.
        configureWebView(webView);

        if (presenter != null) {
            presenter.onViewReady();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is told first so that it stops calling the view while the views are torn
        // down.
        if (presenter != null) {
            presenter.onViewDestroyed();
        }

        super.onDestroyView();
    }

    /**
     * With no super call, none of the fragment's own state is written; a recreated dialog rebuilds
     * its presenter from the arguments in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally does not save any state.
    }

    public final void setupViews(View view) {
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void configureWebView(WebView webView) {
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebViewClient(new CoppaWebViewClient(presenter));
        webView.setWebChromeClient(new ConsoleLogChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMinimumFontSize(1);
        webView.getSettings().setMinimumLogicalFontSize(1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public final boolean extractArguments(Bundle arguments) {

        // An empty bundle counts as missing arguments, which makes onCreate dismiss the dialog.
        if (arguments == null || arguments.isEmpty()) {
            Log.d(TAG, "Arguments cannot be null or empty");
            return false;
        }

        CoppaOptions options;
        ResultReceiver callback;

        // Reading the parcelables can throw, and any such failure returns false instead of
        // crashing onCreate.
        try {
            options = arguments.getParcelable("coppa_options");
            callback = arguments.getParcelable("callback");
        } catch (Throwable throwable) {
            Log.d(TAG, "Extract arguments, failed: " + throwable);
            return false;
        }

        // Storage comes from the global COPPA instance, which must be a CoppaManager for this cast
        // to succeed.
        CoppaStorage storage = ((CoppaManager) MRGSCOPPA.getInstance()).getStorage();
        presenter = new CoppaDialogPresenter(this, options, storage, callback);
        return true;
    }

    public final void notifyBackPressed() {
        // Back presses after detach are ignored.
        if (isDetached()) {
            return;
        }

        if (presenter != null) {
            presenter.onBackPressed();
        }
    }
}
