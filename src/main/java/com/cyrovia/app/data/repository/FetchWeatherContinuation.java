/*
 * Calls WeatherRepository.fetchWeather again on resumption, giving null as the first argument and
 * itself as the continuation.
 */
package com.cyrovia.app.data.repository;

public final class FetchWeatherContinuation extends og.c_2 {
    public Object result;
    public int label;
    public final WeatherRepository repository;

    public FetchWeatherContinuation(WeatherRepository weatherRepository, og.c_2 continuation) {
        super(continuation);
        this.repository = weatherRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit makes label negative whatever its previous value, e.g. 0 becomes
        // Integer.MIN_VALUE.
        this.label |= Integer.MIN_VALUE;
        Object fetchWeather = this.repository.fetchWeather(null, this);
        return fetchWeather == ng.a_2.COROUTINE_SUSPENDED ? fetchWeather : new ig.m_2(fetchWeather);
    }
}
