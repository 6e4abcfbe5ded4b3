/*
 * Base for the COPPA pages: holds two asset paths, loads the page HTML from the first and falls
 * back to the second, and leaves the choice of next page and URL dispatch to subclasses.
 */
package coppa.pages;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import k.a.a.util.IoUtils;
import k.a.a.util.StringUtils;

public abstract class CoppaPage {
    public final String file;
    public final String fallbackFile;

    public CoppaPage(String file, String fallbackFile) {
        this.file = file;
        this.fallbackFile = fallbackFile;
    }

    public String loadHtml(Context context) throws AssertionError {
        String html = readAsset(context, file);

        // Falls back both on null, when opening or reading failed, and on empty content; the
        // fallback's result, possibly null, is returned as is.
        if (StringUtils.isEmpty(html)) {
            html = readAsset(context, fallbackFile);
        }

        return html;
    }

    public boolean hasNextPage() {
        return getNextPageClass() != null;
    }

    public final String readAsset(Context context, String path) {
        try {
            final InputStream input = context.getAssets().open(path);
            return IoUtils.readToString(input);
        } catch (Exception e) {
            Log.e("MRGSCoppaDialog", "Could not open COPPA file: " + path, e);
            return null;
        }
    }

    /**
     * Null means no next page; subclasses override this to name the page class to advance to.
     */
    public Class<?> getNextPageClass() {
        return null;
    }

    public abstract void accept(PageVisitor visitor, String url);

}
