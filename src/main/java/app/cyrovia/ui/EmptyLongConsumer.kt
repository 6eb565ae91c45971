/*
 * A function value that accepts an Offset and does nothing.
 */
package app.cyrovia.ui

import androidx.compose.ui.geometry.Offset

val EmptyLongConsumer = fun(offset: Offset): Unit {
    return Unit
};
