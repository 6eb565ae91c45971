/*
 * Supplies a no-op name callback and skeleton labels.
 */
package app.circles.ui

object SkeletonLabelLambda {
    val nameChecker: ((String) -> Unit) = { }
    /**
     * Index 3 gives skeleton_3.
     */
    val skeletonKeyLabel: ((Int) -> String) = { "skeleton_" + it }
    val skeletonLabel: ((Int) -> String) = { "skeleton" }
}
