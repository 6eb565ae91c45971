/*
 * HomeItem carrying on, summary and loading, printed as Tonight(...) rather than TonightState.
 */
package app.home.ui

data class TonightState(val on: Boolean, val summary: String, val loading: Boolean) : HomeItem {

    override fun toString(): String = "Tonight(on=$on, summary=$summary, loading=$loading)"
}
