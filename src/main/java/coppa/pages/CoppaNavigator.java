/*
 * Drives the COPPA page flow: one page of each kind is built at construction, currentPage holds
 * the page on screen, and each URL passed to handleUrl goes to that page, which calls back the
 * matching visit method here. Visit methods ignore web URLs and turn the rest into page switches
 * or Callbacks events. Every switch goes through showPage, which updates currentPage and reports
 * it through onShowPage; nothing is shown until a show method is called.
 */
package coppa.pages;

import android.net.UrlQuerySanitizer;
import android.util.Log;
import android.util.Patterns;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.mrgservice.coppa.internal.ui.CoppaOptions;

import k.a.a.util.StringUtils;

public final class CoppaNavigator implements PageVisitor {
    /**
     * One instance per page class, filled once by registerPages; lookups for an unregistered class
     * return null, which showPage ignores.
     */
    public final Map<Class<?>, CoppaPage> pages = new HashMap<>();
    public final CoppaOptions options;
    public final Callbacks callbacks;
    public CoppaPage currentPage;

    public CoppaNavigator(CoppaOptions options, Callbacks callbacks) {
        this.options = options;
        this.callbacks = callbacks;

        registerPages();
    }

    @Override
    public void visitConfirm(ConfirmPage page, String url) {
        // Web links are not actions and are ignored; otherwise the first matching keyword wins,
        // checked in the order changeEmail, sendEmailAgain, checkConfirm.
        if (isWebUrl(url)) {
            return;
        }

        if (StringUtils.isNotEmpty(url)) {
            if (url.contains("changeEmail")) {
                showPage(pages.get(EmailPage.class));
            } else if (url.contains("sendEmailAgain")) {
                callbacks.onResendEmail();
            } else if (url.contains("checkConfirm")) {
                callbacks.onCheckConfirm();
            }
        }
    }

    @Override
    public void visitBirthday(BirthdayPage page, String url) {
        if (isWebUrl(url)) {
            return;
        }
        if (StringUtils.isNotEmpty(url)) {
            // Any non-empty action URL counts as an age answer: true only if it contains overAged,
            // otherwise false.
            callbacks.onAgeChecked(url.contains("overAged"));
        }
    }

    @Override
    public void visitEmail(EmailPage page, String href) {
        if (isWebUrl(href)) {
            return;
        }
        if (StringUtils.isNotEmpty(href)) {
            // parentEmail is not registered in advance, so unregistered parameters must be allowed
            // for getValue to find it; a URL without it moves on to the next page, the birthday
            // page.
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.parseUrl(href);
            if (sanitizer.hasParameter("parentEmail")) {
                String email = sanitizer.getValue("parentEmail");
                callbacks.onParentEmail(email);
            } else {
                CoppaPage target = pages.get(page.getNextPageClass());
                Log.d("MRGSCOPPA.Navigation", "show page: birthday");
                showPage(target);
            }
        }
    }

    @Override
    public void visitRestrict(RestrictPage page, String url) {
        if (isWebUrl(url)) {
            return;
        }

        // Any non-web URL on this page, an empty one included, returns to the birthday page.
        showPage(pages.get(BirthdayPage.class));
    }

    public boolean canAdvance() {
        // False before any page is shown, or when the current page has no next page class, such as
        // birthday or restrict.
        return currentPage != null && currentPage.hasNextPage();
    }

    public final void showPage(CoppaPage target) {
        // Null targets are dropped, so currentPage stays on the last page shown.
        if (target != null) {
            currentPage = target;
            callbacks.onShowPage(target);
        }
    }

    public void goNext() {
        if (currentPage != null) {
            CoppaPage next = pages.get(currentPage.getNextPageClass());
            showPage(next);
        }
    }

    public final boolean isWebUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public final void registerPages() {
        // Each page gets a path from options plus a bundled fallback asset that is read when the
        // first path yields no content.
        pages.put(BirthdayPage.class, new BirthdayPage(options.getBirthdayUrl(), "coppa/mrgscoppa_birthday.html"));
        pages.put(EmailPage.class, new EmailPage(options.getEmailUrl(), "coppa/mrgscoppa_email.html"));
        pages.put(ConfirmPage.class, new ConfirmPage(options.getCheckUrl(), "coppa/mrgscoppa_check.html"));
        pages.put(RestrictPage.class, new RestrictPage(options.getRestrictUrl(), "coppa/mrgscoppa_restrict.html"));
    }

    public void handleUrl(String url) {
        if (currentPage != null) {
            currentPage.accept(this, url);
        }
    }

    public void showCheckResult(String lastSentEmail) {
        ConfirmPage page = (ConfirmPage) pages.get(ConfirmPage.class);
        // The email is set before showPage so it is in place when the page's HTML is loaded.
        page.setEmail(lastSentEmail);
        Log.d("MRGSCOPPA.Navigation", "show page: check result");
        showPage(page);
    }

    public void showBirthday() {
        CoppaPage birthdayPage = pages.get(BirthdayPage.class);
        Log.d("MRGSCOPPA.Navigation", "show page: birthday");
        showPage(birthdayPage);
    }

    public void showEmail() {
        CoppaPage emailPage = pages.get(EmailPage.class);
        Log.d("MRGSCOPPA.Navigation", "show page: email");
        showPage(emailPage);
    }

    public void showRestrictResult() {
        CoppaPage restrictPage = pages.get(RestrictPage.class);
        Log.d("MRGSCOPPA.Navigation", "show page: restrict result");
        showPage(restrictPage);
    }

    public interface Callbacks {
        void onResendEmail();

        void onParentEmail(String email);

        void onAgeChecked(boolean overAged);

        void onCheckConfirm();

        void onShowPage(CoppaPage page);
    }
}
