/*
 * Holds three fixed integer identifiers as compile-time constants and nothing else.
 */
package app.resources2;

public final class ResIdsTertiary {
    public static final int FIRST = 2131624103;
    public static final int SECOND = 2131624104;
    public static final int THIRD = 2131624107;
}
