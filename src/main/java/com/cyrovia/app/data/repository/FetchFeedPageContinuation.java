/*
 * Resumes FeedRepository.fetchFeedPage after a suspension, keeping the step label and the last
 * result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

import java.util.ArrayList;

public final class FetchFeedPageContinuation extends ContinuationImpl {
	public FeedRepository client;
	public int label;
	public Object result;
	public final FeedRepository owner;

	public ArrayList items;

	public FetchFeedPageContinuation(FeedRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and returns the value of fetchFeedPage(null, this)
	 * directly, without wrapping it in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		return owner.fetchFeedPage(null, this);
	}
}
