/*
 * Supplies a DISPOSED sentinel and lock-free helpers that install, swap or dispose a b_2 held in
 * an AtomicReference. No helper moves a reference off DISPOSED, so afterwards replaceDisposable
 * and setIfEmpty dispose what they are given instead of storing it.
 */
package rx.disposables;

import com.google.android.gms.internal.cast.n_2;

import fb.a_2;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import vf.b_2;

public enum DisposableSupport implements b_2 {
    DISPOSED;

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean isDisposed() {
        return true;
    }

    // Swaps in the new value without disposing the old one; disposes the new one if already disposed.
    public static boolean replaceDisposable(AtomicReference current, b_2 newValue) {
        while (true) {
            b_2 oldValue = (b_2) current.get();
            if (oldValue == DISPOSED) {
                if (newValue != null) {
                    newValue.dispose();
                }
                return false;
            }
            if (current.compareAndSet(oldValue, newValue)) {
                return true;
            }
        }
    }

    // Sets the value only once; a second value is disposed and reported unless the reference was disposed.
    public static boolean setIfEmpty(AtomicReference current, b_2 newValue) {
        Objects.requireNonNull(newValue, "d is null");
        do {
            // Loops only while the slot is still null; once another value is there, the new one is
            // disposed.
            if (current.compareAndSet(null, newValue)) {
                return true;
            }
        } while (current.get() == null);
        newValue.dispose();
        // Finding DISPOSED is not reported; any other occupant passes an a_2 to n_2.P.
        if (current.get() != DISPOSED) {
            n_2.P(new a_2("Disposable already set!"));
        }
        return false;
    }

    public static boolean reportIfAlreadySet(b_2 current, b_2 subsequent) {
        if (current != null) {
            subsequent.dispose();
            n_2.P(new a_2("Disposable already set!"));
            return false;
        }
        return true;
    }

    public static void disposeAtomic(AtomicReference field) {
        b_2 current = (b_2) field.get();
        DisposableSupport disposableSupport = DISPOSED;
        if (current != disposableSupport) {
            // getAndSet lets only the caller that receives the previous non-DISPOSED, non-null
            // value dispose it, so racing calls dispose it once.
            b_2 currentDisposable = (b_2) field.getAndSet(disposableSupport);
            if (currentDisposable != disposableSupport && currentDisposable != null) {
                currentDisposable.dispose();
            }
        }
    }
}
