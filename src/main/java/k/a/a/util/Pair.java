/*
 * Immutable two-value holder whose equality and hash treat each component null-safely, so pairs
 * can serve as map keys.
 */
package k.a.a.util;

public class Pair<F, S> {

  public final F first;
  public final S second;

  public Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  public final boolean equalsNullable(Object o1, Object o2) {
    return o1 == o2 || (o1 != null && o1.equals(o2));
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair pair = (Pair) o;
    return equalsNullable(pair.first, first)
        && equalsNullable(pair.second, second);
  }

  @Override
  public int hashCode() {
    // Null components count as 0, and the two hashes are XORed, so Pair(3, 5) gives 3 ^ 5 = 6.
    return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
  }

  @Override
  public String toString() {
    return "Pair{" + first + " " + second + "}";
  }
}
