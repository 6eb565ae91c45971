/*
 * Two enum singletons that act as a queue which is always empty. poll gives null, isEmpty gives
 * true, clear and dispose do nothing, and offer throws.
 */
package rx.disposables;

import eg.a_2;

import uf.f_2;

public enum EmptyQueueDisposable implements a_2 {
    INSTANCE,
    NEVER;

    @Override
    public final boolean isDisposed() {
        // INSTANCE reports disposed; NEVER does not.
        return this == INSTANCE;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final Object poll() {
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final void clear() {
    }

    @Override
    public final int b() {
        return 2;
    }

    public static void errorWith(Throwable e, f_2 s) {
        // s.c receives INSTANCE before s.onError is called.
        s.c(INSTANCE);
        s.onError(e);
    }
}
