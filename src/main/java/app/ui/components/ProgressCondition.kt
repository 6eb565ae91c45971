package app.ui.components

class ProgressCondition(val state: v0.j, val type: Int) : () -> Any {
  override fun invoke(): Any {
    val progress = state as v0.m_2
    // Type 0 yields the raw value. Any other type yields whether it reached 1.0.
    if (type == 0) return progress.a()
    val value = progress.a()
    return value >= 1.0f
  }
}
