/*
 * Turns a FeedbackForm into a list for Compose state saving, with a copied screenshots ArrayList;
 * restoring must read the same positions.
 */
package app.feedback

import androidx.compose.runtime.saveable.SaverScope
import java.util.ArrayList

val FeedbackFormSaver: SaverScope.(FeedbackForm) -> List<Any?> = { form ->
    listOf(
        form.type?.key,
        form.content,
        form.contact,
        ArrayList(form.screenshots),
        form.draftRestored
    )
}
