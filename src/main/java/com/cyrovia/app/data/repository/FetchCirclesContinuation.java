/*
 * Resumes CircleRepository.fetchCircles after a suspension, with label and result carrying state
 * between calls.
 */
package com.cyrovia.app.data.repository;

import io.appwrite.exceptions.AppwriteException;
import og.ContinuationImpl;

import java.util.List;

public final class FetchCirclesContinuation extends ContinuationImpl {
	public CircleRepository repo;
	public int label;
	public Object result;
	public final CircleRepository owner;

	public List items;

	public FetchCirclesContinuation(CircleRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and returns the value of fetchCircles unwrapped; an
	 * AppwriteException from that call propagates to the caller.
	 */
	@Override
	public final Object invokeSuspend(Object result) throws AppwriteException {
		this.result = result;
		label |= 0x80000000;
		return owner.fetchCircles(null, this);
	}
}
