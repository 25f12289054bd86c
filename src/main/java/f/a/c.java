/*
 * Returns the same value, fixed when the factory a creates the object, from every get().
 */
package f.a;

public final class c<T>  implements dagger.internal.Factory<T> {
  private final T a;

  private c(T instance) {
    this.a = instance;
  }

  public static <T> dagger.internal.Factory<T> a(T instance) {
    dagger.internal.Preconditions.checkNotNull(instance, "instance cannot be null");
    return new c<T>(instance);
  }

  @Override
  public T get() {
    return a;
  }
}
