/*
 * Form reducer returning a copy whose levels are empty, other fields unchanged.
 */
package app.feature.match

/** Clears the selected levels. */
private object ResetFormAction : (CreateMatchForm) -> CreateMatchForm {
    override fun invoke(f: CreateMatchForm) = f.copy(
        levels = emptySet(),
    )
}
