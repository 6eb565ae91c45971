/*
 * Resumes JsonAuthRepository.runOnIoDispatcher after a suspension, keeping the step label and the
 * last result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class RunOnIoDispatcherContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final JsonAuthRepository owner;

	public RunOnIoDispatcherContinuation(JsonAuthRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and calls runOnIoDispatcher with null, 0, 0 and itself;
	 * the suspension marker passes through, and any other value is wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.runOnIoDispatcher(null, 0, 0, this);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
