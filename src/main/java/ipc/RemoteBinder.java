/*
 * Wraps an IBinder as an IInterface and RemoteService, and asBinder returns that same binder.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteBinder implements RemoteService, IInterface {
    public final IBinder binder;

    public RemoteBinder(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
