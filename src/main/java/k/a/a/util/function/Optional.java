/*
 * Optional built on Either. A present value sits on the left, and absence is the right side
 * holding the shared Empty marker. Every empty optional is the single EMPTY instance cast to the
 * requested type, present ones come from of or ofNullable, and the query methods map straight onto
 * Either's left-side methods.
 */
package k.a.a.util.function;

import java.util.NoSuchElementException;

import ru.pelraro.mrgservice.utils.optional.Consumer;

public class Optional<T> extends Either<T, Optional.Empty> {

    public static final Optional<?> EMPTY = new Optional<>(null, Empty.getInstance());

    // region - Constructor

    public Optional(T value, Empty empty) {
        super(value, empty);
    }

    // endregion

    // region - Static Methods

    public static <T> Optional<T> empty() {
        @SuppressWarnings("unchecked")
        Optional<T> t = (Optional<T>) EMPTY;
        return t;
    }

    public static <T> Optional<T> of(T value) {
        // of(null) passes two nulls to Either, so it throws IllegalArgumentException. Use
        // ofNullable for values that may be null.
        return new Optional<>(value, null);
    }

    public static <T> Optional<T> ofNullable(T value) {
        if (value == null) {
            return empty();
        } else {
            return of(value);
        }
    }

    // endregion

    // region - Public Methods

    public T get() throws NoSuchElementException {
        return getLeft();
    }

    public Optional<T> peekIfPresent(Consumer<? super T> consumer) throws IllegalArgumentException {
        // ifLeft returns this, so the cast only restores the Optional type.
        return (Optional<T>) ifLeft(consumer);
    }

    public void ifPresent(Consumer<? super T> consumer) throws IllegalArgumentException {
        peekIfPresent(consumer);
    }

    public boolean isPresent() {
        return isLeft();
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        Preconditions.checkNotNull(mapper);

        if (!isPresent()) {
            return empty();
        } else {
            // A mapper that returns null yields empty rather than failing.
            return Optional.ofNullable(mapper.apply(get()));
        }
    }

    public T orElse(T other) {
        return isPresent() ? get() : other;
    }

    public T orElseGet(ValueProvider<T> valueProvider) throws IllegalArgumentException {
        // Checked before the presence test, so a null provider throws even when a value is
        // present. Unlike orElse, the fallback is computed only when the optional is empty.
        Preconditions.checkNotNull(valueProvider);

        if (isPresent()) {
            return get();
        } else {
            return valueProvider.get();
        }
    }

    // endregion

    // region - Nested Classes

    public static final class Empty {

        // region - Static Fields

        public static final Empty INSTANCE = new Empty();

        // endregion

        // region - Static Methods

        public static Empty getInstance() {
            return INSTANCE;
        }

        // endregion
    }

    // endregion
}
