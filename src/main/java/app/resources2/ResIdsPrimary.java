/*
 * Holds three fixed integer identifiers as compile-time constants, with no logic.
 */
package app.resources2;

public final class ResIdsPrimary {
    public static final int COPPA_MESSAGE_TEXT = 2131165375;
    public static final int COPPA_MESSAGE_CONTAINER = 2131165376;
    public static final int COPPA_WEB_VIEW = 2131165682;
}
