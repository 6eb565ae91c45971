/*
 * Resumes MatchRepositoryImpl.loadMatchDetails after a suspension, keeping the step label and the
 * last result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class LoadMatchDetailsContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final MatchRepositoryImpl owner;

	public LoadMatchDetailsContinuation(MatchRepositoryImpl owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Stores result, sets label's top bit and calls loadMatchDetails with null;
	 * COROUTINE_SUSPENDED is returned as is, and other values are wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.loadMatchDetails(null, this);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
