/*
 * Builds the reset action for one filter field: each invocation passes onChange a copy of the
 * captured filter with that one field nulled and the others unchanged.
 */
package app.home.ui

/** 篩選列「不限」選項的 onClick：依 kind 清除日期、類型、預約模式或等級。 */
class HomeFilterResetAction(
    private val kind: Int,
    private val filter: HomeDetailFilter,
    private val onChange: Function1<HomeDetailFilter, Unit>,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> onChange(filter.copy(date = null))
            1 -> onChange(filter.copy(type = null))
            2 -> onChange(filter.copy(bookingMode = null))
            else -> onChange(filter.copy(level = null))
        }
    }
}
