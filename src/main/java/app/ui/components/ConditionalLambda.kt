/*
 * Holds the arguments of one of two composable calls and replays that call when invoked with a
 * Composer. The constructor used decides which: the label form later calls
 * DropdownHelpers.dropdownContent, and the content form calls ComposeHelpers.tabContent. The
 * payload field carries either the String label or the ComposableLambda content, and invoke casts
 * it back according to variant, so the constructor and the cast must stay paired.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

internal class ConditionalLambda : (Composer, Int) -> Unit {
    /**
     * Set only by the constructors: 1 for the label form, 0 for the content form; invoke treats
     * any non-zero value as the label form.
     */
    private val variant: Int
    private val email: String
    // String label for the dropdown variant, content lambda for the tab variant
    private val payload: Any
    private val onBack: () -> Unit
    private val modifier: Modifier
    private val isScrollable: Boolean
    private val isError: Boolean
    private val changed: Int
    private val defaults: Int

    constructor(
        email: String,
        label: String,
        onBack: () -> Unit,
        modifier: Modifier,
        isScrollable: Boolean,
        isError: Boolean,
        changed: Int,
        defaults: Int,
    ) {
        this.variant = 1
        this.email = email
        this.payload = label
        this.onBack = onBack
        this.modifier = modifier
        this.isScrollable = isScrollable
        this.isError = isError
        this.changed = changed
        this.defaults = defaults
    }

    constructor(
        isScrollable: Boolean,
        onBack: () -> Unit,
        modifier: Modifier,
        email: String,
        isError: Boolean,
        content: ComposableLambda,
        changed: Int,
        defaults: Int,
    ) {
        this.variant = 0
        this.isScrollable = isScrollable
        this.onBack = onBack
        this.modifier = modifier
        this.email = email
        this.isError = isError
        this.payload = content
        this.changed = changed
        this.defaults = defaults
    }

    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        if (variant != 0) {
            val label = payload as String
            // Both branches set the lowest bit of the stored changed flags and pass them on with
            // defaults, in the helper's own parameter order.
            val popBackStackResumed = updateChangedFlags(changed or 1)
            DropdownHelpers.dropdownContent(email, label, onBack, modifier, isScrollable, isError, p1, popBackStackResumed, defaults)
        } else {
            val content = payload as ComposableLambda
            val popBackStackResumed = updateChangedFlags(changed or 1)
            ComposeHelpers.tabContent(isScrollable, onBack, modifier, email, isError, content, p1, popBackStackResumed, defaults)
        }
    }
}
