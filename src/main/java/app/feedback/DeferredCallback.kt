package app.feedback

/** Invokes [callback] with [argument]; every [kind] behaves the same. */
class DeferredCallback(
    val kind: Int,
    val argument: String,
    val callback: Function1<String?, Unit>,
) : Function0<Unit> {
    override fun invoke() {
        // kind is never read, so every instance just forwards the same stored argument on each
        // call.
        callback.invoke(argument)
    }
}
