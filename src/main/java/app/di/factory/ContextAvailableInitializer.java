/*
 * Runs activity setup when a context becomes available, taking one of two paths chosen by the kind
 * fixed at construction: member injection for MainActivity, or attaching and restoring the compat
 * delegate. The host argument is never read; all work targets the activity captured in the
 * constructor.
 */
package app.di.factory;

import android.os.Bundle;

import host.PictureSelectorHost;

import com.cyrovia.app.MainActivity;
import com.cyrovia.app.push.PushRegistrationManager;

import compat.CompatActivity;
import compat.CompatDelegate;

import dagger.hilt.internal.UnsafeCasts;

import callback.ContextAvailableCallback;

public final class ContextAvailableInitializer implements ContextAvailableCallback {
    /**
     * Any value other than 0 takes the default branch, whose cast then requires the stored
     * activity to be a CompatActivity.
     */
    public final int kind;
    public final PictureSelectorHost activity;

    public ContextAvailableInitializer(
            PictureSelectorHost activity,
            int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(PictureSelectorHost host) {
        // Kind 0 injects MainActivity once; any other kind restores the compat delegate's state.
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.activity;
                // The flag is set before injection runs, so a later callback skips injection even
                // if reading the provider throws.
                if (!mainActivity.injected) {
                    mainActivity.injected = true;
                    // The entry point is cast to ActivityCImpl, and the manager is read straight
                    // from its component's provider rather than through injectMainActivity.
                    MainActivityEntryPoint entryPoint = (MainActivityEntryPoint) mainActivity.generatedComponent();
                    ((MainActivity) UnsafeCasts.<MainActivity>unsafeCast(mainActivity)).pushRegistrationManager = (PushRegistrationManager) ((ActivityCImpl) entryPoint).component.pushRegistrationManagerProvider.get();

                }
                break;

            default:
                CompatActivity activity = (CompatActivity) this.activity;
                final CompatDelegate delegate = activity.getDelegate();
                // attach runs before onCreate, so the delegate is attached when it receives the
                // state restored under the appcompat key.
                delegate.attach();
                final Bundle restoredState = activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
                delegate.onCreate(restoredState);
                break;
        }
    }
}
