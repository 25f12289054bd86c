/*
 * Returns the same value, fixed when the factory a creates the object, from every get().
 */
package f.a;

public final class c<T>  implements b<T> {
  private final T a;

  private c(T instance) {
    this.a = instance;
  }

  public static <T> b<T> a(T instance) {
    d_2.c(instance, "instance cannot be null");
    return new c<T>(instance);
  }

  @Override
  public T get() {
    return a;
  }
}
