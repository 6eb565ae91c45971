package com.cyrovia.app.data.repository;

public final class WeatherWithCacheContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * This class never sets these public fields. They start as null, null and 0L.
     */
    public WeatherRepository savedRepository;
    public String savedKey;
    public long savedTime;
    public Object result;
    public int label;
    public final WeatherRepository repository;

    public WeatherWithCacheContinuation(WeatherRepository weatherRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = weatherRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // A suspended reply goes up unchanged. Any other value is wrapped in a new kotlin.Result.
        Object weatherWithCache = this.repository.getWeatherWithCache(null, this);
        return weatherWithCache == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? weatherWithCache : ResultBoxes.boxResult(weatherWithCache);
    }
}
