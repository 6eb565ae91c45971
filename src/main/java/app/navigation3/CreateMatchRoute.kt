package app.navigation3

import android.net.Uri

class CreateMatchRoute(str: String, str2: String) : routes.NavDestination(str, str2) {
    // Equality and the constant hash code depend on the type only.
    override fun equals(other: Any?): Boolean = this === other || other is CreateMatchRoute

    override fun hashCode(): Int = -605020880

    override fun toString(): String = "CreateMatch"

    companion object {
        @JvmField
        val CREATE_MATCH = CreateMatchRoute("create_match?circleId={circleId}&repeatOf={repeatOf}", "\u53d1\u8d77\u7403\u5c40")

        // 空白参数不写入查询串
        fun buildCreateMatchUri(circleId: String? = null, repeatOf: String? = null): String {
            // Null or blank values are left out of the query entirely rather than written empty.
            val queryParams = buildList {
                circleId?.takeIf { !it.isBlank() }?.let { add("circleId=" + Uri.encode(it)) }
                repeatOf?.takeIf { !it.isBlank() }?.let { add("repeatOf=" + Uri.encode(it)) }
            }
            // When no parameter survives, the bare route is returned with no trailing "?".
            return if (queryParams.isEmpty()) "create_match" else "create_match?" + queryParams.joinToString("&")
        }
    }
}
