/*
 * Suspension frame for FlowMapCollector.emit that holds the resumed result and state label. On
 * resume it sets the sign bit of label and re-enters emit with itself.
 */
package app.partner;

import app.feedback.FlowMapCollector;

public final class FlowEmitContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final FlowMapCollector flowCollector;

    public FlowEmitContinuation(FlowMapCollector flowCollector, mg.d_2 continuation) {
        super(continuation);
        this.flowCollector = flowCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.flowCollector.emit(null, this);
    }
}
