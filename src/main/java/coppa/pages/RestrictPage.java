/*
 * Restriction result page; its URLs go to visitRestrict and it has no next page.
 */
package coppa.pages;

public class RestrictPage extends CoppaPage {
    public RestrictPage(String uri, String fallbackUri) {
        super(uri, fallbackUri);
    }

    @Override
    public void accept(PageVisitor visitor, String url) {
        visitor.visitRestrict(this, url);
    }
}
