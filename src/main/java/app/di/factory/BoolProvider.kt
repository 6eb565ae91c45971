package app.di.factory

/**
 * Factories for remembered Boolean states, initialised to true or false.
 */
class BoolProvider(private val index: Int) : () -> Any {
    /**
     * Shared instances: index 0 yields true, and every other index yields false.
     */
    companion object {
        val TRUE_PROVIDER = BoolProvider(0)
        val FALSE_PROVIDER = BoolProvider(1)
    }

    override fun invoke(): Any {
        return when (index) {
            0 -> x0.d_2.N(true, x0.o0.g)
            else -> x0.d_2.N(false, x0.o0.g)
        }
    }
}
