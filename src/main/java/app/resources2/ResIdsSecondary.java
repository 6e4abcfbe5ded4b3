/*
 * Holds one fixed integer identifier as a compile-time constant.
 */
package app.resources2;

public final class ResIdsSecondary {
    public static final int COPPA_DIALOG_LAYOUT = 2131361828;
}
