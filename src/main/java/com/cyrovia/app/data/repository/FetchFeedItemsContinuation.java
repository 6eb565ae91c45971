/*
 * Resumes FeedRepository.fetchFeedItems after a suspension, keeping label and result.
 */
package com.cyrovia.app.data.repository;

import io.appwrite.exceptions.AppwriteException;
import og.ContinuationImpl;

public final class FetchFeedItemsContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final FeedRepository owner;

	public FetchFeedItemsContinuation(FeedRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and passes itself as the only argument to fetchFeedItems,
	 * returning its value unwrapped; an AppwriteException propagates.
	 */
	@Override
	public final Object invokeSuspend(Object result) throws AppwriteException {
		this.result = result;
		label |= 0x80000000;
		return owner.fetchFeedItems(this);
	}
}
