/*
 * Holds ViewModelStores keyed by string inside one ViewModel, which FACTORY creates with no
 * arguments, and clears them all when that ViewModel is itself cleared.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

class NavControllerStore : ViewModel() {

    @JvmField
    val stores = linkedMapOf<String, ViewModelStore>()

    public companion object {
        @JvmField
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = NavControllerStore() as T
        }
    }

    /**
     * Each store is cleared before the map is emptied, so the ViewModels held in it get their own
     * onCleared.
     */
    public override fun onCleared() {
        for (store in stores.values) {
            store.clear()
        }
        stores.clear()
    }

    /**
     * Produces, for example, NavControllerViewModel{1b6d3586} ViewModelStores (a, b), listing keys
     * in the linked map's insertion order.
     */
    public override fun toString(): String {
        val sb = StringBuilder()
        sb.append("NavControllerViewModel{")
        sb.append(Integer.toHexString(System.identityHashCode(this)))
        sb.append("}")
        sb.append(" ViewModelStores (")
        val it = stores.keys.iterator()
        while (it.hasNext()) {
            sb.append(it.next())
            if (it.hasNext()) {
                sb.append(", ")
            }
        }
        sb.append(')')
        return sb.toString()
    }
}
