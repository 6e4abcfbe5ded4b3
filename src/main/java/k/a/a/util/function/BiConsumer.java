/*
 * Callback contract that takes two arguments and returns nothing.
 */
package k.a.a.util.function;

public interface BiConsumer<T, U> {

  /**
   * Performs this operation on the given arguments.
   * @param t the first input argument
   * @param u the second input argument
   */
  void accept(T t, U u);
}
