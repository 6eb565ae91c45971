package com.cyrovia.app.data.repository;

import io.appwrite.exceptions.AppwriteException;

/**
 * Re-enters the static AuthRepository.mapUserDocument on resume with this object; an
 * AppwriteException thrown there propagates to the caller.
 */
public final class GetUserDocumentContinuation extends og.c_2 {
    /**
     * The three text fields are not assigned in this class and stay null unless set from outside.
     */
    public String firstText;
    public String secondText;
    public String thirdText;
    public Object result;
    public int label;
    public final AuthRepository repository;
    public GetUserDocumentContinuation(AuthRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) throws AppwriteException {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The outcome is returned directly, without wrapping.
        return AuthRepository.mapUserDocument(this.repository, null, this);
    }
}
