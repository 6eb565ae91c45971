/*
 * Resumes CircleRepository.fetchCircleDetail after a suspension, holding label and result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class FetchCircleDetailContinuation extends ContinuationImpl {
	public CircleRepository repo;
	public int label;
	public Object result;
	public final CircleRepository owner;

	public FetchCircleDetailContinuation(CircleRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result and sets label's top bit, then returns fetchCircleDetail's value directly,
	 * without wrapping it in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		return owner.fetchCircleDetail(null, this);
	}
}
