package app.di;

import android.content.Context;

import com.cyrovia.app.CyroViaApplication;

/**
 * Holds the process-wide [CountResponse], created on first use.
 *
 * If the application context is a [CountResponseProvider], the application builds it;
 * otherwise a default one is built from the context.
 */
public final class ComponentHolder {

    public static final ComponentHolder instance = new ComponentHolder();

    public static CountResponse component;

    public static final CountResponse getComponent(final Context context) {
        // Fast path without locking: once a component is stored, every later caller gets that same
        // instance.
        CountResponse existing = component;
        if (existing != null) return existing;
        synchronized (instance) {
            // Re-read under the lock so that two threads passing the first check together build
            // only one component.
            existing = component;
            if (existing != null) return existing;
            final Context appContext = context.getApplicationContext();
            final CountResponse built;
            if (appContext instanceof CountResponseProvider) {
                // Only this branch lets the application decide how the component is built.
                built = ((CyroViaApplication) appContext).buildImageLoader();
            } else {
                built = new ComponentBuilder(context).build();
            }
            component = built;
            return built;
        }
    }
}
