/*
 * Resumes CommentRepository.createComment after it suspends, keeping the step label and the last
 * result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class CreateCommentContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final CommentRepository owner;

	public CreateCommentContinuation(CommentRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit, then calls createComment with four nulls and this
	 * object; the suspension marker is passed through, and anything else is wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.createComment(null, null, null, null, this);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
