/*
 * Returns how many entries myMatchTabs holds, as a reusable function object.
 */
package app.mymatches

object MatchCountLambda : Function0<Int> {
    override fun invoke(): Int = myMatchTabs.size
}
