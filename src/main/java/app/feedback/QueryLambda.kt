/*
 * Acts as a composable body for kinds 0 and 1, forwarding type and targetAudience with the
 * receiver as the Composer, and for any other kind, including the first constructor's fixed kind
 * 2, appends query parameters to a URLBuilder receiver.
 */
package app.feedback

import androidx.compose.runtime.Composer
import io.ktor.http.URLBuilder

/** Selects by [kind] between two composable bodies and a URL parameter builder. */
class QueryLambda : Function2<Any?, Any?, Unit> {
    val kind: Int
    val type: String
    val count: Int
    val targetAudience: String?

    constructor(type: String, count: Int, targetAudience: String?) {
        kind = 2
        this.type = type
        this.count = count
        this.targetAudience = targetAudience
    }

    /**
     * Takes targetAudience before count, the reverse of the other constructor's order.
     */
    constructor(type: String, targetAudience: String?, count: Int, kind: Int) {
        this.kind = kind
        this.type = type
        this.targetAudience = targetAudience
        this.count = count
    }

    override fun invoke(receiver: Any?, argument: Any?) {
        when (kind) {
            0 -> {
                com.google.android.gms.internal.cast.n_2.s(type, targetAudience, receiver as Composer, x0.d_2.a0(count or 1))
            }
            1 -> {
                ch.z_2.p(type, targetAudience, receiver as Composer, x0.d_2.a0(count or 1))
            }
            else -> {
                // Example: type "x", count 20 and targetAudience "  " append only type=x and
                // count=20. A null or blank audience adds no targetAudience parameter.
                val builder = receiver as URLBuilder
                builder.parameters.append("type", type)
                builder.parameters.append("count", count.toString())
                val rawAudience = targetAudience
                if (rawAudience != null) {
                    val audience = if (rawAudience.isBlank()) null else rawAudience

                    if (audience != null) {
                        builder.parameters.append("targetAudience", audience)
                    }
                }
            }
        }
    }
}
