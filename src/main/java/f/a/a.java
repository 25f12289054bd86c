/*
 * Wraps a provider so that its get() result is computed once and reused. The sentinel c stored in
 * field b means nothing has been computed yet. get() checks that without locking and again under
 * the lock, then calls the delegate, stores the value and drops the delegate.
 */
package f.a;

// Caches the delegate's first result, using double-checked locking.
public final class a<T> implements javax.inject.Provider<T> {
  private static final Object c = new Object();

  private volatile javax.inject.Provider<T> a;
  private volatile Object b = c;

  private a(javax.inject.Provider<T> provider) {
    this.a = provider;
  }

  @SuppressWarnings("unchecked")
  public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> a(P delegateProvider) {
    dagger.internal.Preconditions.checkNotNull(delegateProvider);
    // An already wrapped provider is returned as is, avoiding a second cache layer.
    if (delegateProvider instanceof a) {
      return delegateProvider;
    }
    return new a<T>(delegateProvider);
  }

  public static Object b(Object expected, Object actual) {
    if (expected != c
        && expected != actual) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + expected
              + " & "
              + actual
              + ". This is likely due to a circular dependency.");
    }
    return actual;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T get() {
    Object result = b;
    if (result == c) {
      synchronized (this) {
        result = b;
        if (result == c) {
          result = a.get();
          // If the delegate's get() re-entered this get() and stored a value, b() requires that
          // value to equal this result.
          Object currentInstance = b;
          b = b(currentInstance, result);
          a = null;
        }
      }
    }
    return (T) result;
  }
}
