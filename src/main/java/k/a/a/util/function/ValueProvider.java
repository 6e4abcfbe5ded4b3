/*
 * Supplier contract that Optional.orElseGet calls only when no value is present.
 */
package k.a.a.util.function;

public interface ValueProvider<T> {

    T get();
}
