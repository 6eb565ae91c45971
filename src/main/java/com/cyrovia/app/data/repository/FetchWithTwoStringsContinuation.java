/*
 * Resumes AppwriteRepository2.fetchWithTwoStrings after a suspension, keeping the step label and
 * the last result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class FetchWithTwoStringsContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final AppwriteRepository2 owner;

	public FetchWithTwoStringsContinuation(AppwriteRepository2 owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and calls fetchWithTwoStrings with two nulls;
	 * COROUTINE_SUSPENDED is returned unchanged, and any other value is wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.fetchWithTwoStrings(null, null, this);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
