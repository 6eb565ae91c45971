/*
 * Sends a byte array to a given URL as an HTTP PUT through the OkHttp client held by the owning
 * FeedRepository, packaged as a two-argument suspend lambda. invoke first builds a fresh instance
 * via create, then runs invokeSuspend, which makes the call synchronously and returns a Result
 * holding either Unit or a failure instead of throwing.
 */
package com.cyrovia.app.data.repository;

import app.chat.ui.VerificationScreens;
import app.partner.ComposeUtils;
import ig.Result;
import ig.Unit;
import coroutine.context.Continuation;
import ng.CoroutineSingletons;
import og.SuspendLambda;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import vg.Function2;

/**
 * Uploads a byte array to a COS upload URL with an OkHttp PUT request.
 */
public final class CosUploadContinuation2 extends SuspendLambda implements Function2 {
	/**
	 * Passed with contentType and data into ByteArrayRequestBody, which supplies the request
	 * payload.
	 */
	public final Function2 bodyWriter;
	public final String contentType;
	public final byte[] data;
	/**
	 * Set by create to the value it receives; invokeSuspend casts it to a coroutine scope.
	 */
	public Object result;
	public final FeedRepository owner;
	public final String url;

	public CosUploadContinuation2(String url, FeedRepository owner, String contentType, byte[] data, Function2 bodyWriter, Continuation continuation) {
		super(2, continuation);
		this.url = url;
		this.owner = owner;
		this.contentType = contentType;
		this.data = data;
		this.bodyWriter = bodyWriter;
	}

	/**
	 * Each call yields a new instance carrying the same URL, owner, content type, bytes and
	 * writer, so one upload description can be started more than once.
	 */
	@Override
	public final Continuation create(Object value, Continuation continuation) {
		byte[] data = this.data;
		Function2 bodyWriter = this.bodyWriter;
		CosUploadContinuation2 continuation2 = new CosUploadContinuation2(url, owner, contentType, data, bodyWriter, continuation);
		continuation2.result = value;
		return continuation2;
	}

	@Override
	public final Object invoke(Object coroutineScope, Object continuation) {
		CosUploadContinuation2 lambda = (CosUploadContinuation2) create((gh.CoroutineScope) coroutineScope, (Continuation) continuation);
		Unit unit = Unit.INSTANCE;
		return lambda.invokeSuspend(unit);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		CoroutineSingletons any = CoroutineSingletons.COROUTINE_SUSPENDED;
		ComposeUtils.throwIfFailed(result);
		gh.CoroutineScope scope = (gh.CoroutineScope) this.result;
		String url = this.url;
		FeedRepository owner = this.owner;
		String contentType = this.contentType;
		byte[] data = this.data;
		Function2 bodyWriter = this.bodyWriter;
		Object value;
		try {
			ByteArrayRequestBody body = new ByteArrayRequestBody(contentType, data, bodyWriter);
			Request request = new Request.Builder().url(url).put(body).build();
			// execute() blocks the calling thread until the server responds.
			Response response = ((OkHttpClient) owner.httpClient.getValue()).newCall(request).execute();
			try {
				if (!response.isSuccessful()) {
					// For example, a 403 status gives the message "COS upload failed: HTTP 403";
					// any status outside 200 to 299 reaches this branch.
					String detail = "COS upload failed: HTTP " + response.code();
					throw new IllegalStateException(detail.toString());
				}
			} catch (Throwable t) {
				try {
					throw t;
				} finally {
					VerificationScreens.closeWithSuppressed(response, t);
				}
			}
			response.close();
			value = Unit.INSTANCE;
		} catch (Throwable t) {
			value = ComposeUtils.failure(t);
		}
		return new Result(value);
	}
}
