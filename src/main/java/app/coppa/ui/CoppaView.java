/*
 * What the presenter drives on the dialog: progress messages, alerts, keyboard, closing and page
 * HTML.
 */
package app.coppa.ui;

import android.content.Context;

public interface CoppaView {

    Context getContext();

    void showMessage(String message);

    void hideMessage();

    void showAlert(String title, String message);

    void hideKeyboard();

    void closeView();

    void loadHtml(String html);
}
