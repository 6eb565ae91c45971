/*
 * Holds one of three targets, and the constructor sets mode to record which one run() should use:
 * 0 invokes the stored lambda, 1 returns the id of the view model's account, and any other mode
 * invokes the SuspendWork.
 */
package app.auth

import app.coroutine.SuspendWork
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel

/**
 * Runs one of three suspend calls; the constructor used picks which one.
 */
class SuspendBlockRunner {
    /**
     * The casts are unchecked, so they rely on each constructor having stored the type that
     * matches its mode.
     */
    suspend fun run() = when (mode) {
        0 -> (callback as suspend () -> Any?).invoke()
        1 -> (valueObject as TrainingPlanCenterViewModel).account.get().id
        else -> (payload as SuspendWork).invoke()
    }

    private final var callback: Any? = null
    private final var mode = 0
    private final var payload: Any? = null
    private final var valueObject: Any? = null

    public constructor(block: suspend () -> Any?) {
        mode = 0
        callback = block
    }

    public constructor(payload: SuspendWork) {
        mode = 2
        this.payload = payload
    }

    public constructor(callback: TrainingPlanCenterViewModel) {
        mode = 1
        valueObject = callback
    }
}
