package app.analytics;

/**
 * Same as analytics.AnalyticsLogger, under the name this package's callers use.
 */
public class AnalyticsLogger extends analytics.AnalyticsLogger {
}
