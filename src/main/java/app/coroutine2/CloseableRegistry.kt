/*
 * Keeps AutoCloseable objects in insertion order under a lock until the registry is closed; once
 * closed is set, registerCloseable hands each newcomer straight to closeSafely instead of storing
 * it.
 */
package app.coroutine2

import com.huawei.hms.locationSdk.x1_2

class CloseableRegistry {
    /**
     * LinkedHashSet keeps registration order and ignores an add of an object equal to one already
     * held.
     */
    val closeables: MutableSet<AutoCloseable> = LinkedHashSet()

    val keyedCloseables: MutableMap<Any?, Any?> = LinkedHashMap()

    @Volatile
    var closed = false

    val lock = RegistryLock()

    fun registerCloseable(closeable: AutoCloseable) {
        if (closed) {
            // Already closed: close the newcomer right away instead of keeping it
            closeSafely(closeable)
        } else {
            synchronized<Boolean>(this.lock, {
                this.closeables.add(closeable)
                true
            })
        }
    }

    companion object {
        @JvmStatic
        fun closeSafely(closeable: AutoCloseable?) {
            try {
                if (closeable != null) {
                    x1_2.u(closeable)
                }
            } catch (e: Exception) {
                // A checked failure from x1_2.u surfaces unchecked, with the original exception as
                // its cause.
                throw RuntimeException(e)
            }
        }
    }
}
