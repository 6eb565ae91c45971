/*
 * Resumes CircleRepository.loadCircleMembers after a suspension; unlike a ContinuationImpl-only
 * constructor, its constructor accepts any Continuation.
 */
package com.cyrovia.app.data.repository;

import coroutine.context.Continuation;
import og.ContinuationImpl;
import org.json.JSONException;

public final class LoadCircleMembersContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final CircleRepository owner;

	public LoadCircleMembersContinuation(CircleRepository owner, Continuation continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and returns the value of the static
	 * loadCircleMembers(owner, null, null, this) unwrapped; a JSONException propagates.
	 */
	@Override
	public final Object invokeSuspend(Object result) throws JSONException {
		this.result = result;
		label |= 0x80000000;
		return CircleRepository.loadCircleMembers(owner, null, null, this);
	}
}
