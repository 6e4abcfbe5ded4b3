/*
 * Confirmation page that fills in the stored email and turns its changeEmail and sendEmailAgain
 * links into about:blank links; its URLs go to visitConfirm.
 */
package coppa.pages;

import android.content.Context;

public class ConfirmPage extends CoppaPage {
    public String email = null;

    public ConfirmPage(String uri, String fallbackUri) {
        super(uri, fallbackUri);
    }

    @Override
    public String loadHtml(Context context) throws AssertionError {
        return super.loadHtml(context)
                .replace("$COPPA_EMAIL_PLACEHOLDER$", email)
                .replace("?action=changeEmail", "about:blank?action=changeEmail")
                .replace("?action=sendEmailAgain", "about:blank?action=sendEmailAgain");
    }

    @Override
    public Class<?> getNextPageClass() {
        return EmailPage.class;
    }

    @Override
    public void accept(PageVisitor visitor, String url) {
        visitor.visitConfirm(this, url);
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
