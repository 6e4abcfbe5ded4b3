/*
 * Holds one fixed integer identifier as a compile-time constant.
 */
package app.resources2;

public final class ResIdsSecondary {
    public static final int FIRST = 2131361828;
}
