/*
 * Caches the first non-null result of create under the instance lock; a null result is not kept,
 * so create runs again.
 */
package cn.com.ralvilix;

/*
 * create on demand and only create once.
 *
 */
public abstract class LazyValue<T> {
    private T value;
    public LazyValue() { }
    protected abstract T create();
    public final T get() {
        synchronized(LazyValue.this) {
            if (value == null) {
                value = create();
            }
            return value;
        }
    }
}
