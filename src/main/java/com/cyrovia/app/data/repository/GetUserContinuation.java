/*
 * Resumes AppwriteDataSource.getUser after a suspension, keeping label and result.
 */
package com.cyrovia.app.data.repository;

import io.appwrite.exceptions.AppwriteException;
import og.ContinuationImpl;

public final class GetUserContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final AppwriteDataSource owner;

	public GetUserContinuation(AppwriteDataSource owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Saves result, sets label's top bit and calls the static getUser with owner, null and itself,
	 * returning its value unwrapped; an AppwriteException propagates.
	 */
	@Override
	public final Object invokeSuspend(Object result) throws AppwriteException {
		this.result = result;
		label |= 0x80000000;
		return AppwriteDataSource.getUser(owner, null, this);
	}
}
