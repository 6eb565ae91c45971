package coroutine.context

/**
 * Base class for context elements that are identified by [key].
 */
public abstract class AbstractCoroutineContextElement(
    public override val key: Key<*>
) : Element
