package app.ui.components

import com.cyrovia.app.data.repository.AppHelpers
import kotlin.jvm.internal.Lambda

public class PageCountLambda : Lambda<Any?>, Function0<Any?> {
    public val variant: Int
    public val state: b0.c0_2
    public val newSeeds: List<*>

    public constructor(state: b0.c0_2, newSeeds: List<*>) : super(0) {
        variant = 0
        this.state = state
        this.newSeeds = newSeeds
    }

    public constructor(newSeeds: List<*>, state: b0.c0_2) : super(0) {
        variant = 1
        this.newSeeds = newSeeds
        this.state = state
    }

    override fun invoke(): Any? =
        when (this.variant) {
            0 -> {
                // The value is coerced between 0 and the index from jg.o_2.M(newSeeds).
                AppHelpers.coerceBetween((this.state.d.b as x0.y0_2).f(), 0, jg.o_2.M(this.newSeeds))
            }

            else -> {
                val lastIndex = jg.o_2.M(this.newSeeds)
                // True while the last visible item is at most one item before the end
                var nearEnd = true
                if (lastIndex >= 0) {
                    val lastVisible = jg.n_2.u0(this.state.h().j as List<*>) as b0.v_2?
                    if ((if (lastVisible != null) lastVisible.a else -1) < lastIndex - 1) {
                        nearEnd = false
                    }
                }
                nearEnd
            }
        }
}
