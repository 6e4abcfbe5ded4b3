/*
 * Receives one value, typically a result delivered to a callback.
 */
package ru.pelraro.mrgservice.utils.optional;

public interface Consumer<T> {
    void accept(T t);
}
