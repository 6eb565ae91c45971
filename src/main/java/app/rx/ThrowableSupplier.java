/*
 * Wraps a Throwable so it can be handed out as a value wherever a Callable, supplier or function
 * is expected; it is returned, never thrown.
 */
package app.rx;

import java.util.concurrent.Callable;

import functions.ResultFunction;
import functions.ResultSupplier;

// Hands back the same stored value from each of its interfaces.
public final class ThrowableSupplier implements Callable, ResultSupplier, ResultFunction {
    public final Object error;

    public ThrowableSupplier(Throwable th) {
        this.error = th;
    }

    /**
     * The argument is ignored.
     */
    @Override
    public Object apply(Object value) {
        return this.error;
    }

    @Override
    public Object call() {
        return this.error;
    }

    @Override
    public Object get() {
        return this.error;
    }
}
