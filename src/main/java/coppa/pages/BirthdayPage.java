/*
 * Birthday step: routes each URL to visitBirthday and has no next page.
 */
package coppa.pages;

public class BirthdayPage extends CoppaPage {
    public BirthdayPage(String uri, String fallbackUri) {
        super(uri, fallbackUri);
    }

    @Override
    public void accept(PageVisitor visitor, String url) {
        visitor.visitBirthday(this, url);
    }
}
