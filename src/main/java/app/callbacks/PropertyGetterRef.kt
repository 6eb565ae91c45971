package app.callbacks

import app.runtime.BlockListStateHolder

/**
 * Property reference used as a function: returns the state's value, or the
 * receiver's simple class name for the fallback variant.
 */
class PropertyGetterRef(
    val variant: Int,
    val receiver: Any,
) : () -> Any? {
    /**
     * Variants 0 to 2 need a BlockListStateHolder. Any other variant returns the simple class
     * name.
     */
    fun get(): Any? = when (variant) {
        0 -> (receiver as BlockListStateHolder).value
        1 -> (receiver as BlockListStateHolder).value
        2 -> (receiver as BlockListStateHolder).value
        else -> receiver.javaClass.simpleName
    }

    override fun invoke(): Any? = get()
}
