/*
 * Success result of a circle load with the circle, user status and role, members and member roles.
 */
package app.circles.ui

import com.cyrovia.app.model.Circle

data class CircleSuccessState(
    val circle: Circle,
    val userStatus: String?,
    val members: List<Any>,
    val memberRoles: Map<String, Any> = emptyMap(),
    val userRole: String? = null,
) : CircleUiResult() {
    // Chat readiness is not tracked here and is always reported as false.
    override fun hashCode(): Int {
        // userRole is left out of hash and string, so states differing only by role are unequal
        // but hash alike.
        var result = circle.hashCode()
        result = 31 * result + userStatus.hashCode()
        result = 31 * result + false.hashCode()
        result = 31 * result + members.hashCode()
        return 31 * result + memberRoles.hashCode()
    }

    override fun toString(): String =
        "Success(circle=$circle, userStatus=$userStatus, isChatReady=false, members=$members, memberRoles=$memberRoles)"
}
