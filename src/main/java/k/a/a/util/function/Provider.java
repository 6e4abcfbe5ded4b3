/*
 * Supplier contract with a single no-argument get method.
 */
package k.a.a.util.function;

public interface Provider<T> {

    T get();
}
