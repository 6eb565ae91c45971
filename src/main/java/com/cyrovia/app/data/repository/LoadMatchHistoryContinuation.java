/*
 * Resumes MatchRepositoryImpl.loadMatchHistory after a suspension, keeping the step label and the
 * last result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class LoadMatchHistoryContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final MatchRepositoryImpl owner;

	public LoadMatchHistoryContinuation(MatchRepositoryImpl owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and calls loadMatchHistory with null; the suspension
	 * marker passes through, and anything else is wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.loadMatchHistory(null, this);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
