/*
 * Full-screen in-app browser. launch puts the URL into an Intent extra, and onCreate reads it
 * back, stacks a WebView and a centered spinner in a FrameLayout, and loads the page. The nested
 * WebClient hides the spinner shortly after a page finishes loading. The back key and the action
 * bar's up button step back through the WebView history before closing the activity.
 */
package ru.pelraro.mrgservice.gdpr.internal.ui.web;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import k.a.a.util.StringUtils;

public class MRGSWebViewActivity extends AppCompatActivity {

    public static final String TAG = MRGSWebViewActivity.class.getSimpleName();

    public WebView webView;
    public ProgressBar progressBar;

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, MRGSWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        // A missing or empty URL closes the activity at once, and the return stops any views from
        // being built.
        if (StringUtils.isEmpty(url)) {
            Log.d(TAG, "url cannot be null or empty");
            finish();
            return;
        }

        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        container.setLayoutParams(layoutParams);

        // The web view is added first so that the spinner, as the later child of the FrameLayout,
        // is drawn on top of it.
        addWebView(container);
        addProgressBar(container);

        setContentView(container);

        setupActionBar();
        // The spinner is shown before loadUrl so it is visible during the first load; no other
        // code shows it again, so later navigations load without it.
        showProgressBar();
        webView.loadUrl(url);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up button goes through onBackPressed so it also steps back through web history
        // before closing.
        onBackPressed();
        return true;
    }

    public final void addProgressBar(ViewGroup container) {
        progressBar = new ProgressBar(container.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        container.addView(progressBar);
    }

    public final void addWebView(ViewGroup container) {
        webView = new WebView(container.getContext());
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A minimum of 1 means pages can draw very small text without WebView raising it.
        webView.getSettings().setMinimumFontSize(1);
        webView.getSettings().setMinimumLogicalFontSize(1);

        // setSafeBrowsingEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        container.addView(webView);
    }

    public final void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public final void hideProgressBar() {
        // INVISIBLE hides the spinner but keeps its layout space; calls made while it is already
        // hidden do nothing.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public final void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Navigates the WebView back while it has history and closes the activity only when there
        // is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static helper that the delayed runnable in WebClient calls to reach the outer activity.
     */
    public static void dismissProgress(MRGSWebViewActivity activity) {
        activity.hideProgressBar();
    }

    /**
     * Inner class, so it holds the enclosing activity and can hide its spinner.
     */
    public class WebClient extends WebViewClient {

        /**
         * Bound to the looper of the thread that creates the client; addWebView runs from
         * onCreate, so this is the main looper.
         */
        public final Handler handler = new Handler(Looper.myLooper());

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hide the progress bar shortly after the page has loaded
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress(MRGSWebViewActivity.this);
                }
            }, 250L);
        }

    }

}
