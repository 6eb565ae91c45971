/*
 * Declares one ApiFeature and an array holding it, for callers that go through every feature.
 */
package app.telemetry;

public abstract class TelemetryKeys {
    public static final feature.ApiFeature clientTelemetry = new feature.ApiFeature("CLIENT_TELEMETRY");
    public static final feature.ApiFeature[] allKeys = {clientTelemetry};
}
