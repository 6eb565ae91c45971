package app.format;

import state.StateStore;

public final class StateHolder {
    /**
     * Each holder owns its own StateStore, created with it.
     */
    public final StateStore state = new StateStore();
}
