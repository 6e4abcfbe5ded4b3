package app.gdpr.http;

import java.util.List;

import app.metrics.MetricEvent;

import ru.pelraro.mrgservice.tracker.MRGSTrackerEvent;

/**
 * Sends custom logs, metrics and pings to the server.
 */
public interface EventReporter {

    void sendCustomLogs(String endpoint, List<MRGSTrackerEvent> events);

    void sendMetrics(List<MetricEvent> events);

    void sendPing();
}
