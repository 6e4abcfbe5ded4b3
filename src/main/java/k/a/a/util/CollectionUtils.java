/*
 * Maps each element of a collection through a Function into a new ArrayList, keeping the
 * collection's iteration order.
 */
package k.a.a.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import k.a.a.util.function.Function;

public class CollectionUtils {

  public static <T, R> List<R> map(Collection<T> collection, Function<T, R> mapper) {
    List<R> result = new ArrayList<>(collection.size());
    for (T t : collection) {
      result.add(mapper.apply(t));
    }
    return result;
  }
}
