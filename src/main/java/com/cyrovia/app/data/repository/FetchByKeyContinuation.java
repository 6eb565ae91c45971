/*
 * Resumes AppwriteDataRepository.fetchByKey after a suspension, with label and result carrying its
 * state.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class FetchByKeyContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final AppwriteDataRepository owner;

	public FetchByKeyContinuation(AppwriteDataRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Records result, sets label's top bit and calls fetchByKey with three nulls; the suspension
	 * marker goes back unchanged, and any other return is wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.fetchByKey(null, null, null, this);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
