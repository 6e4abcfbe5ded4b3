/*
 * Holds one compile-time int constant, 0x7F080011, which javac inlines into readers.
 */
package app.resources;

// Android resource id.
public final class ResourceIdsSingle {

    public static final int singleId = 0x7F080011; // 2131230737

}
