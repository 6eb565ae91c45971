/*
 * Holds a context menu's status in Compose snapshot state, so composables that read it recompose
 * when it changes. Equality and hashing use only the current status, so two holders are equal
 * exactly while their statuses match.
 */
package app.viewmodel.actions

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * 上下文菜单状态
 */
class ContextMenuState {
    var status by mutableStateOf<ContextMenuStatus>(ContextMenuStatus.Hidden)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ContextMenuState) return false
        return other.status == this.status
    }

    override fun hashCode(): Int = status.hashCode()

    override fun toString(): String = "ContextMenuState(status=$status)"
}
