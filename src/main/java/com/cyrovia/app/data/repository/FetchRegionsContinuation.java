/*
 * Resumes RegionRepository.fetchRegions after a suspension, keeping the step label and the last
 * result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class FetchRegionsContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final RegionRepository owner;

	public FetchRegionsContinuation(RegionRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and calls fetchRegions with itself; the suspension marker
	 * is returned unchanged, and anything else is wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.fetchRegions(this);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
