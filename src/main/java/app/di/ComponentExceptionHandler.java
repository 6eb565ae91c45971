package app.di;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Coroutine exception handler bound to a [CountResponse]; it drops the exceptions it receives.
 */
public final class ComponentExceptionHandler extends AbstractCoroutineContextElement
        implements CoroutineExceptionHandler {

    public final CountResponse component;

    public ComponentExceptionHandler(CountResponse component) {
        // Registered under the standard handler key, so in a context it takes the place of any
        // other exception handler.
        super(CoroutineExceptionHandler.Key);
        this.component = component;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        // Exceptions are ignored.
    }
}
