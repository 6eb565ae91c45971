/*
 * Resumes CyroViaRemoteRepository.createSeries after it suspends, keeping the step label and the
 * last result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class CreateSeriesContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final CyroViaRemoteRepository owner;

	public CreateSeriesContinuation(CyroViaRemoteRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and re-enters createSeries with a null argument;
	 * COROUTINE_SUSPENDED is returned unchanged, and any other value is wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.createSeries(null, this);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
