package app.format

/** The shared marker value that ConstantSupplier returns for an index it does not list. */
class DefaultValue private constructor() {
    companion object {
        @JvmField val instance = DefaultValue()
    }
}
