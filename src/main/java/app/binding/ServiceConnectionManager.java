/*
 * Unbinds a service connection from a Context and absorbs the three caught exception types, so
 * calling unbind on a connection that is not bound, or a second time, does not throw.
 */
package app.binding;

import android.content.Context;

import app.connection.BoundConnection;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceConnectionManager {

    public static volatile ServiceConnectionManager instance;

    public static final Object lock = new Object();

    public ConcurrentHashMap connections;

    public final void unbind(final Context context, final BoundConnection conn) {
        try {
            context.unbindService(conn);
        } catch (final IllegalArgumentException | IllegalStateException
                       | NoSuchElementException e) {
            // Not bound, or already unbound / unknown to the system.
        }
    }
}
