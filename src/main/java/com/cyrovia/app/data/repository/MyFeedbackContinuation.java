/*
 * Resumes ClassActionRepository.myFeedback after a suspension, keeping the step label and the last
 * result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class MyFeedbackContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final ClassActionRepository owner;

	public MyFeedbackContinuation(ClassActionRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Stores result, sets label's top bit and calls myFeedback with three nulls;
	 * COROUTINE_SUSPENDED is returned unchanged, and other values are wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.myFeedback(null, null, null, this);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
