/*
 * Resumes WeatherRepository.getWeatherWithCache with a null first argument and this object, after
 * storing the resumed value.
 */
package com.cyrovia.app.data.repository;

public final class WeatherWithCacheContinuation extends og.c_2 {
    /**
     * savedRepository, savedKey and savedTime are not written or read in this class, so they stay
     * null, null and 0 unless other code sets them.
     */
    public WeatherRepository savedRepository;
    public String savedKey;
    public long savedTime;
    public Object result;
    public int label;
    public final WeatherRepository repository;

    public WeatherWithCacheContinuation(WeatherRepository weatherRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = weatherRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object weatherWithCache = this.repository.getWeatherWithCache(null, this);
        return weatherWithCache == ng.a_2.COROUTINE_SUSPENDED ? weatherWithCache : new ig.m_2(weatherWithCache);
    }
}
