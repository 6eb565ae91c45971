/*
 * Continuation frame for a suspended emit on a ViewModelFlowCollector: on resume it stores the
 * result, marks label and calls collector.emit again with itself, so emit can tell from the frame
 * that it is being resumed.
 */
package app.ui;

import app.feedback.ViewModelFlowCollector;

import com.cyrovia.app.feature.auth.LoginViewModel;

public final class LoginContinuation extends og.c_2 {

    public LoginViewModel viewModel;
    public Object result;
    // The sign bit marks a resumed call.
    public int label;
    public final ViewModelFlowCollector collector;

    public LoginContinuation(ViewModelFlowCollector collector, mg.d_2 continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        ig.m_2 emptyResult = new ig.m_2(null);
        return this.collector.emit(emptyResult, this);
    }
}
