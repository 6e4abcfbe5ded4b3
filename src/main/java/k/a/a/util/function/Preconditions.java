/*
 * Null checks that return the reference unchanged on success and otherwise throw
 * IllegalArgumentException, naming the argument in the message when a name is given.
 */
package k.a.a.util.function;

public class Preconditions {

    public static <T> T checkNotNull(T reference) throws IllegalArgumentException {
        return checkNotNull(reference, null);
    }

    public static <T> T checkNotNull(T reference, String argumentName) throws IllegalArgumentException {
        if (reference == null) {
            if (argumentName == null) {
                throw new IllegalArgumentException("The value is null");
            } else {
                throw new IllegalArgumentException("'" + argumentName + "' is null");
            }
        }
        return reference;
    }

}
