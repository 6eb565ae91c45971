/*
 * Resumes AppwriteRepository3.fetchUserDocument after a suspension, using Kotlin's own
 * ContinuationImpl and CoroutineSingletons types.
 */
package com.cyrovia.app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchUserDocumentContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final AppwriteRepository3 owner;

	public FetchUserDocumentContinuation(AppwriteRepository3 owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and calls fetchUserDocument with null;
	 * COROUTINE_SUSPENDED is returned as is, and any other value goes through
	 * ResultBoxes.boxResult.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.fetchUserDocument(null, this);
		if (value == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return ResultBoxes.boxResult(value);
	}
}
