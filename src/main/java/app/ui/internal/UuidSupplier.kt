package app.ui.internal

import java.util.UUID
import kotlin.jvm.internal.Lambda

/** Shared no-argument supplier: kind 0 yields a fresh random UUID string, every other kind yields null. */
class UuidSupplier(arity: Int, private val kind: Int) : Lambda<Any?>(arity), () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            // A new UUID on every call, so the shared instance never repeats a value.
            0 -> return UUID.randomUUID().toString()
            1 -> return null
            else -> return null
        }
    }

    /**
     * The instances hold no state, so each kind is shared.
     */
    companion object {
        @JvmField
        val RANDOM_UUID = UuidSupplier(0, 0)

        @JvmField
        val NULL_SUPPLIER = UuidSupplier(0, 1)

        @JvmField
        val NULL_DEFAULT = UuidSupplier(0, 2)
    }
}
