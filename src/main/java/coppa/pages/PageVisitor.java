/*
 * Callbacks a page picks by its own type in accept, one per page kind.
 */
package coppa.pages;

public interface PageVisitor {
    void visitConfirm(ConfirmPage page, String url);

    void visitBirthday(BirthdayPage page, String url);

    void visitEmail(EmailPage page, String url);

    void visitRestrict(RestrictPage page, String url);
}
