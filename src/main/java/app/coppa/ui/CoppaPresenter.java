/*
 * Presenter contract for the dialog: lifecycle, back press, and WebView URL and error events.
 */
package app.coppa.ui;

public interface CoppaPresenter extends CoppaWebViewClient.UrlListener {

    void onBackPressed();

    void onViewReady();

    void onViewDestroyed();
}
