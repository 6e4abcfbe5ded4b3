/*
 * Queues metric events and uploads them in batches. track runs enrichment on a single background
 * thread; the enriched event is then saved in MetricStorage, and flushIfNeeded decides whether to
 * send. A send happens when five or more events are stored, or when FLUSH_INTERVAL_SECONDS (300)
 * have passed since lastFlushTime. sendStoredEvents empties storage and hands the events to the
 * upload client.
 */
package app.metrics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.tornerio.core.ByteCipher;
import app.tornerio.core.UploadQueue;

import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.utils.optional.Consumer;

public class MetricsManager {
    public static final int FLUSH_INTERVAL_SECONDS = (int)TimeUnit.MINUTES.toSeconds(5);

    public volatile static MetricsManager instance;
    public final MetricStorage storage;
    public volatile long lastFlushTime;
    public final Executor executor;

    public MetricsManager(Context context) {
        // With zero here, the time test in flushIfNeeded passes whenever the current time reading
        // is at least 300.
        this.lastFlushTime = 0;
        this.executor = Executors.newSingleThreadExecutor();
        this.storage = new MetricStorage(context);
    }

    public static MetricStorage getStorage(MetricsManager manager) {
        return manager.storage;
    }

    public static MetricsManager getInstance() {
        if (instance == null) {
            synchronized (MetricsManager.class) {
                if (instance == null) {
                    instance = new MetricsManager(MRGService.getAppContext());
                }
            }
        }
        return instance;
    }

    public void track(final MetricEvent event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MetricDeviceEnricher.enrichWithDeviceInfo(event, new Consumer<MetricEvent>() {
                    @Override
                    public void accept(MetricEvent enrichedEvent) {
                        getStorage(MetricsManager.this).addEvent(enrichedEvent);
                        flushIfNeeded();
                    }
                });
            }
        });
    }

    public void sendStoredEvents() {
        if (!MRGService.isInitialized()) {
            // Before initialization nothing is read or cleared and lastFlushTime stays unchanged,
            // so stored events wait for a later check.
            return;
        }

        lastFlushTime = ByteCipher.currentTimeSeconds();
        // Storage is emptied here, before the upload is requested, so these events are no longer
        // held by this class afterwards.
        List<MetricEvent> events = storage.readAndClear();
        if (events.size() > 0) {
            UploadQueue.getApiClient().sendMetrics(events);
        }
    }

    public synchronized void flushIfNeeded() {
        if (storage.getCount() >= 5 || ByteCipher.currentTimeSeconds() >= lastFlushTime + FLUSH_INTERVAL_SECONDS) {
            sendStoredEvents();
        }
    }
}
