/*
 * Caching provider that wraps an InstanceSource. The first get obtains the instance from the
 * source under a lock and stores it in value, and every later call returns that cached object
 * without locking.
 */
package app.inject;

import javax.inject.Provider;

import app.lazy.LazyValue;

public final class DoubleCheck2 implements Provider, LazyValue {
    /**
     * Sentinel marking an empty cache. It is a fresh object that no source can return, so even a
     * null result counts as cached.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile InstanceSource delegate;
    public volatile Object value = UNINITIALIZED;

    public DoubleCheck2(InstanceSource delegate) {
        this.delegate = delegate;
    }

    public static Provider create(InstanceSource source) {
        // Returns a source unchanged if it is already a DoubleCheck2, so wrapping twice never adds
        // a second lock layer.
        return (Object) source instanceof DoubleCheck2 ? source : new DoubleCheck2(source);
    }

    // Double-checked locking: the delegate is invoked at most once and then released.
    @Override
    public final Object get() {
        Object result = this.value;
        Object seen = UNINITIALIZED;
        if (result == seen) {
            synchronized (this) {
                result = this.value;
                if (result == seen) {
                    result = this.delegate.get();
                    seen = this.value;
                    // synchronized is reentrant, so a source whose get calls back into this
                    // provider can store a value first. Getting the same object back is accepted;
                    // a different one means a dependency cycle and fails.
                    if (!(seen == UNINITIALIZED || seen == result)) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + seen + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.value = result;
                    // Dropping the source after caching lets it be garbage collected, and nothing
                    // reads it again because value is no longer the sentinel.
                    this.delegate = null;
                }
            }
        }
        return result;
    }
}
