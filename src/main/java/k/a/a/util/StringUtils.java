/*
 * Null-tolerant emptiness checks in which null and zero-length sequences both count as empty.
 */
package k.a.a.util;

public class StringUtils {

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(CharSequence s) {
    return !isEmpty(s);
  }
}
