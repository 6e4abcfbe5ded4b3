/*
 * Collects tracker events per endpoint and uploads them in batches limited by byte size.
 * trackEvent rejects null events and empty endpoints, enriches the event, drops it if its JSON
 * exceeds MAX_BYTES_IN_BATCH, and appends it to the list for its normalized endpoint in
 * pendingEvents. Each append checks whether that list has reached 20 events or
 * BATCH_INTERVAL_SECONDS (60) have passed since lastFlushTime. If so, flushAll sends every
 * non-empty list, split into chunks under the byte limit, and clears it. pendingEvents serves as
 * the lock for the lists.
 */
package app.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.tornerio.core.ByteCipher;
import app.tornerio.core.UploadQueue;
import k.a.a.util.StringUtils;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.tracker.MRGSTrackerEvent;
import ru.pelraro.mrgservice.utils.optional.Consumer;

public final class TrackerEventBatcher {
    public static final int BATCH_INTERVAL_SECONDS = (int)TimeUnit.MINUTES.toSeconds(1);
    private static final int MAX_BYTES_IN_BATCH = 128 * 1024 - 2; // 131070

    public volatile static TrackerEventBatcher instance;
    public final Map<String, List<MRGSTrackerEvent>> pendingEvents;
    /**
     * Updated on every flushAll that runs after initialization, even when nothing is pending, so
     * the 60-second window restarts then.
     */
    public long lastFlushTime;

    public TrackerEventBatcher() {
        pendingEvents = new HashMap<>();
        lastFlushTime = 0;
    }

    public static TrackerEventBatcher getInstance() {
        if (instance == null) {
            synchronized (TrackerEventBatcher.class) {
                if (instance == null) {
                    instance = new TrackerEventBatcher();
                }
            }
        }
        return instance;
    }

    public void trackEvent(final MRGSTrackerEvent event) {
        MRGSLog.vp("MRGSTracker trackEvent: " + event);

        if (event == null) {
            MRGSLog.vp("MRGSTracker trackEvent, failed: event cannot be null");
            return;
        }

        if (StringUtils.isEmpty(event.endpoint)) {
            MRGSLog.vp("MRGSTracker trackEvent, failed: event's endpoint cannot be null or empty");
            return;
        }

        TrackerEventEnricher.enrichEvent(event, new Consumer<MRGSTrackerEvent>() {
            @Override public void accept(MRGSTrackerEvent enrichedEvent) {
                if (checkEventSize(TrackerEventBatcher.this, enrichedEvent)) {
                    synchronized (getPendingEvents(TrackerEventBatcher.this)) {
                        // Normalizing first makes "events" and "/events/" share one list and one
                        // upload path.
                        String key = TrackerUtils.normalizeEndpoint(enrichedEvent.endpoint);
                        List<MRGSTrackerEvent> rawEvents = (List<MRGSTrackerEvent>) getPendingEvents(TrackerEventBatcher.this).get(key);
                        if (rawEvents == null) {
                            rawEvents = new ArrayList<>();
                            getPendingEvents(TrackerEventBatcher.this).put(key, rawEvents);
                        }
                        rawEvents.add(enrichedEvent);
                        // Called while still holding the pendingEvents lock, so flushAll re-enters
                        // that lock on the same thread.
                        triggerFlush(TrackerEventBatcher.this, rawEvents);
                    }
                }
            }
        });
    }

    public final boolean isEventSizeAllowed(MRGSTrackerEvent event) {
        try {
            int size = TrackerUtils.measureEventSize(event);
            // Only this single event's size is tested here; grouping several events under the
            // limit is left to splitByLimit.
            if (size > MAX_BYTES_IN_BATCH) {
                MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, case event size over 128kb");
                MRGSLog.vp("MRGSTracker trackEvent, didn't send event: " + event.toJson());
                return false;
            }
            return true;
        } catch (Throwable e) {
            MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, cause: " + e);
            // A failure to serialize counts the same as too large, so the event is never queued.
            return false;
        }
    }

    public void flushAll() {
        // Before initialization the lists are kept as they are and lastFlushTime is not moved.
        if (!MRGService.isInitialized()) {
            return;
        }

        synchronized (pendingEvents) {
            lastFlushTime = ByteCipher.currentTimeSeconds();

            if (pendingEvents.values().isEmpty()) {
                return;
            }

            for (Map.Entry<String, List<MRGSTrackerEvent>> entry : pendingEvents.entrySet()) {
                List<MRGSTrackerEvent> events = entry.getValue();
                if (!events.isEmpty()) {
                    // A copy is sent, so clearing the live list right after cannot affect the
                    // batch being uploaded.
                    sendBatch(entry.getKey(), new ArrayList<>(events));
                    events.clear();
                }
            }
        }
    }

    public void flushIfDue() {
        flushIfNeeded(null);
    }

    public final void flushIfNeeded(List<MRGSTrackerEvent> events) {
        // Twenty events in one endpoint's list force a flush; a null list, as passed by
        // flushIfDue, leaves only the time test. The pendingEvents lock is taken first, as
        // trackEvent takes it, so the two threads cannot lock in opposite order.
        int posterTrackerCapacity = 20;
        synchronized (pendingEvents) {
            if ((events != null && events.size() >= posterTrackerCapacity)
                    || ByteCipher.currentTimeSeconds() >= lastFlushTime + BATCH_INTERVAL_SECONDS) {
                flushAll();
            }
        }
    }

    public final void sendBatch(String endpoint, List<MRGSTrackerEvent> events) {
        // Each chunk becomes its own sendCustomLogs call to the same endpoint.
        List<List<MRGSTrackerEvent>> rawEventsArray = splitByLimit(events, MAX_BYTES_IN_BATCH);
        for (List<MRGSTrackerEvent> rawEvents : rawEventsArray) {
            UploadQueue.getApiClient().sendCustomLogs(endpoint, rawEvents);
        }
    }

    public List<List<MRGSTrackerEvent>> splitByLimit(List<MRGSTrackerEvent> rawEvents, int maxSize) {
        int currentSize = 0;

        List<List<MRGSTrackerEvent>> split = new ArrayList<>();
        List<MRGSTrackerEvent> rawEventsPool = new ArrayList<>();
        split.add(rawEventsPool);

        for (MRGSTrackerEvent event : rawEvents) {
            try {
                int eventSize = TrackerUtils.measureEventSize(event);
                // The pool size adds one byte per event already in the chunk. With maxSize 131070,
                // a chunk holding two events of 131000 bytes in total rejects a 70-byte event,
                // since 2 + 131000 + 70 = 131072, so a new chunk starts.
                if (rawEventsPool.size() + currentSize + eventSize > maxSize) {
                    rawEventsPool = new ArrayList<>();
                    split.add(rawEventsPool);
                    currentSize = 0;
                }
                rawEventsPool.add(event);
                currentSize += eventSize;
            } catch (Throwable e) {
                // An event whose size cannot be measured is logged and left out of every chunk.
                MRGSLog.vp("MRGSTracker sendSafety, separate event by limit exception: " + e);
            }
        }

        return split;
    }

    public static boolean checkEventSize(TrackerEventBatcher batcher, MRGSTrackerEvent event) {
        return batcher.isEventSizeAllowed(event);
    }

    public static Map getPendingEvents(TrackerEventBatcher tracker) {
        return tracker.pendingEvents;
    }

    public static void triggerFlush(TrackerEventBatcher batcher, List events) {
        batcher.flushIfNeeded(events);
    }
}
