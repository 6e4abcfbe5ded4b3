/*
 * Holds three fixed integer identifiers as compile-time constants and nothing else.
 */
package app.resources2;

public final class ResIdsTertiary {
    public static final int MRGS_ALERT_DIALOG_STYLE = 2131624103;
    public static final int MRGS_COPPA_DIALOG_STYLE = 2131624104;
    public static final int MRGS_GDPR_TRANSPARENT_STATUS_BAR_STYLE = 2131624107;
}
