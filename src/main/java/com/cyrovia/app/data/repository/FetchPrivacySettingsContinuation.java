/*
 * Resumes PrivacySettingsRepository.fetchPrivacySettings after a suspension, keeping the step
 * label and the last result.
 */
package com.cyrovia.app.data.repository;

import og.ContinuationImpl;

public final class FetchPrivacySettingsContinuation extends ContinuationImpl {
	public int label;
	public Object result;
	public final PrivacySettingsRepository owner;

	public FetchPrivacySettingsContinuation(PrivacySettingsRepository owner, ContinuationImpl continuation) {
		super(continuation);
		this.owner = owner;
	}

	/**
	 * Stores result, sets label's top bit and calls fetchPrivacySettings with only itself;
	 * COROUTINE_SUSPENDED passes through, and other values are wrapped in ig.Result.
	 */
	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		label |= 0x80000000;
		Object value = owner.fetchPrivacySettings(this);
		if (value == ng.CoroutineSingletons.COROUTINE_SUSPENDED) return value;
		return new ig.Result(value);
	}
}
