/*
 * Holds exactly one of two non-null values, left or right, and lets callers test, read or act on
 * the left side. The constructor enforces the one-of-two rule through Preconditions. isLeft, which
 * tests left for null, drives every other method, including equality, hashing and toString, which
 * all delegate to whichever side is held.
 */
package k.a.a.util.function;

import java.util.NoSuchElementException;

import ru.pelraro.mrgservice.utils.optional.Consumer;

public class Either<T, U> {

    public T left;
    public U right;

    /**
     * Both null fails inside checkNotNull with "The value is null", and both non-null throws
     * directly. So new Either(null, "x") is a right and new Either("x", null) is a left.
     */
    public Either(T value1, U value2) throws IllegalArgumentException {
        if (value1 == null) {
            Preconditions.checkNotNull(value2);
            right = value2;
        } else {
            if (value2 == null) {
                Preconditions.checkNotNull(value1);
                left = value1;
            } else {
                throw new IllegalArgumentException("Both of 'value1' and 'value2' are not null. One must be null.");
            }
        }
    }

    public T getLeft() throws NoSuchElementException {
        if (isLeft()) {
            return left;
        }
        throw new NoSuchElementException();
    }

    // region - Public Methods

    public Either<T, U> ifLeft(Consumer<? super T> consumer) throws IllegalArgumentException {
        // A null consumer throws even when the value is on the right.
        Preconditions.checkNotNull(consumer);

        if (isLeft()) {
            consumer.accept(left);
        }
        return this;
    }

    public boolean isLeft() {
        return left != null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Either)) {
            return false;
        }
        Either<?, ?> either = (Either<?, ?>) obj;

        if (isLeft()) {
            if (either.isLeft()) {
                return left.equals(either.left);
            }
            return left.equals(either.right);
        }

        if (either.isLeft()) {
            return right.equals(either.left);
        }
        return right.equals(either.right);
    }

    @Override
    public int hashCode() {
        if (isLeft()) {
            return left.hashCode();
        }
        return right.hashCode();
    }

    @Override
    public String toString() {
        if (isLeft()) {
            return left.toString();
        }
        return right.toString();
    }

    // endregion
}
