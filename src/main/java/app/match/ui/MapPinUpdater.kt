/*
 * Holds the map preview arguments so that `StudentScreen.MapPreview` can be called again with a
 * supplied composer.
 */
package app.match.ui

import app.ui.screens.StudentScreen

// Re-invokes the map preview composable with the given composer.
class MapPinUpdater(
    private val latitude: Double,
    private val longitude: Double,
    private val title: String,
    private val mapHandle: j1.p?,
    private val animate: Boolean,
    private val onDone: () -> Unit,
) : (x0.m_2, Int) -> Unit {

    override fun invoke(composer: x0.m_2, changed: Int) {
        // The incoming changed value is not passed on; the result of `x0.d_2.a0(27649)` goes in
        // its place.
        StudentScreen.MapPreview(latitude, longitude, title, mapHandle, animate, onDone, composer, x0.d_2.a0(27649))
    }
}
