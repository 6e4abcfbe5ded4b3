/*
 * Reports events by building POST requests against URLs from ServerUrls and handing them to
 * UploadQueue rather than sending them directly. Logs and metrics are turned into a JSON array,
 * marked persistent and put at the front of the queue. A ping is an empty POST added to the back.
 */
package app.gdpr.http;

import androidx.annotation.NonNull;

import java.util.List;

import app.tornerio.core.ServerUrls;
import app.tornerio.core.UploadQueue;
import app.metrics.MetricEvent;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.internal.api.MediaType;
import ru.pelraro.mrgservice.tracker.MRGSTrackerEvent;

public class HttpEventReporter implements EventReporter {

    public @NonNull final String appId;
    public @NonNull final ServerUrls serverUrls;

    public HttpEventReporter(@NonNull final String appId, @NonNull final ServerUrls serverUrls) {
        this.appId = appId;
        this.serverUrls = serverUrls;
    }

    @Override
    public void sendCustomLogs(String endpoint, List<MRGSTrackerEvent> events) {
        final JSONArray array = new JSONArray();

        // An event that fails to serialize is logged and left out, and the rest are still sent.
        for (final MRGSTrackerEvent event : events) {
            try {
                array.put(event.toJson());
            } catch (JSONException e) {
                MRGSLog.error("MRGServiceApi#cusomLogs, exception: " + e);
            }
        }

        // When no event serialized, whether because the list was empty or every event failed,
        // nothing is queued.
        if (array.length() > 0) {
            final Request.RequestBuilder builder = new Request.RequestBuilder();
            builder.parseUrl(serverUrls.getApiUrl(appId, endpoint));

            final Request.RequestBody body = Request.RequestBody.createFromString(MediaType.APPLICATION_FORM, array.toString());
            builder.post(body);
            // Persistent requests are the ones that survive in the on-disk JSON form. Prepending
            // puts these logs ahead of requests already waiting.
            builder.setPersistent(true);

            final Request request = builder.build();

            UploadQueue.prependToQueue(request);
        } else {
            MRGSLog.error("MRGServiceApi#customLogs, wasn't sent, because events size is 0: ");
        }

    }

    @Override
    public void sendMetrics(List<MetricEvent> events) {
        final  JSONArray array = new JSONArray();

        for (final MetricEvent event : events) {
            try {
                array.put(event.toJson());
            } catch (JSONException e) {
                MRGSLog.error("MRGServiceApi#metrics, exception: " + e);
            }
        }

        if (array.length() > 0) {
            final Request.RequestBuilder builder = new Request.RequestBuilder();
            builder.parseUrl(serverUrls.getEventMetricsUrl(appId));

            final Request.RequestBody body = Request.RequestBody.createFromString(MediaType.APPLICATION_JSON, array.toString());
            builder.post(body);
            builder.setPersistent(true);

            final Request request = builder.build();

            UploadQueue.prependToQueue(request);

        } else {
            MRGSLog.error("MRGServiceApi#metrics, wasn't sent, because events size is 0: ");
        }
    }

    @Override
    public void sendPing() {
        final Request.RequestBuilder builder = new Request.RequestBuilder();
        builder.parseUrl(serverUrls.getConfigUrl(appId));
        // An empty POST is used because a POST with a null body is refused by setMethod. The ping
        // is not marked persistent and goes to the back of the queue.
        builder.postEmpty();
        final Request request = builder.build();

        UploadQueue.addToQueue(request);
    }


}
