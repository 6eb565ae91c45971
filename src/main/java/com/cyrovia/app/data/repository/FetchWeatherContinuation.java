package com.cyrovia.app.data.repository;

public final class FetchWeatherContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final WeatherRepository repository;

    public FetchWeatherContinuation(WeatherRepository weatherRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = weatherRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // fetchWeather gets a null argument and this object. A non-suspended reply is wrapped
        // before returning.
        Object fetchWeather = this.repository.fetchWeather(null, this);
        return fetchWeather == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? fetchWeather : ResultBoxes.boxResult(fetchWeather);
    }
}
