/*
 * Holds three fixed integer identifiers as compile-time constants, with no logic.
 */
package app.resources2;

public final class ResIdsPrimary {
    public static final int FIRST = 2131165375;
    public static final int SECOND = 2131165376;
    public static final int THIRD = 2131165682;
}
