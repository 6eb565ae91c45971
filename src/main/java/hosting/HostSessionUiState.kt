package hosting

import com.cyrovia.app.model.HostCapabilities

/** The host-session screen's state; the host's capabilities load after the screen opens. */
data class HostSessionUiState(
    val hostCapabilities: HostCapabilities? = null,
)
