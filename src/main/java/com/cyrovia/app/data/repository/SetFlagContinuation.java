/*
 * Resumes AppwriteDocumentRepository.setFlag after a suspension, keeping the step label and the
 * last result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class SetFlagContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final AppwriteDocumentRepository owner;

	public SetFlagContinuation(AppwriteDocumentRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and calls setFlag with null, itself and false; the
	 * suspension marker passes through, and any other value is wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.setFlag(null, this, false);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
