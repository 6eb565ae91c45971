package com.cyrovia.app.data.repository;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONException;

/**
 * Re-enters CircleRepository.createCircle on resume, passing eight nulls and this object; a
 * JSONException raised there propagates to the caller.
 */
public final class ExerciseSpec extends og.c_2 {
    /**
     * None of the fields from here to target is assigned in this class; they stay null unless code
     * outside sets them.
     */
    public CircleRepository savedRepository;
    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;
    public String fifthText;
    public String sixthText;
    public Integer number;
    public Collection collected;
    public Iterator iterator;
    public Collection target;
    public Object result;
    public int label;
    public final CircleRepository repository;
    public ExerciseSpec(CircleRepository repository, og.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override public final Object invokeSuspend(Object obj) throws JSONException {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The outcome, suspended or not, is returned unwrapped.
        return this.repository.createCircle(null, null, null, null, null, null, null, null, this);
    }
}
