/*
 * Email step: its back link is rewritten to about:blank?action=back, its URLs go to visitEmail,
 * and advancing leads to the birthday page.
 */
package coppa.pages;

import android.content.Context;

public class EmailPage extends CoppaPage {
    public EmailPage(String uri, String fallbackUri) {
        super(uri, fallbackUri);
    }

    @Override
    public String loadHtml(Context context) throws AssertionError {
        return super.loadHtml(context).replace("?action=back", "about:blank?action=back");
    }

    @Override
    public Class<?> getNextPageClass() {
        return BirthdayPage.class;
    }

    @Override
    public void accept(PageVisitor visitor, String url) {
        visitor.visitEmail(this, url);
    }
}
