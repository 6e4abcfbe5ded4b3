/*
 * Keeps pending metric events in a private SharedPreferences file as a JSON array under events.
 * The array length is mirrored under count, so getCount avoids parsing. addEvent appends and
 * readAndClear takes everything and empties the store. All three public methods lock on the
 * instance, so a read and clear cannot interleave with an append.
 */
package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mrgservice.MRGSLog;

public final class MetricStorage {
    public final Context context;

    public MetricStorage(Context context) {
        this.context = context;
    }

    public void addEvent(MetricEvent event) {
        synchronized (this) {
            JSONArray events = loadEvents();
            try {
                // The whole array is re-read, extended and rewritten on every add, so the cost
                // grows with the number of stored events.
                events.put(event.toJson());
                prefs()
                    .edit()
                    .putString("events", events.toString())
                    .putInt("count", events.length())
                    .apply();
            } catch (JSONException e) {
                MRGSLog.vp("MRGSMetrics addEvent failed, cause: " + e);
            }
        }
    }

    public int getCount() {
        int count;
        synchronized (this) {
            SharedPreferences prefs = prefs();
            count = prefs.getInt("count", 0);
        }
        return count;
    }

    public List<MetricEvent> readAndClear() {
        List<MetricEvent> resp;
        synchronized (this) {
            resp = new ArrayList<>();
            JSONArray events = loadEvents();
            for (int i = 0; i < events.length(); i++) {
                try {
                    resp.add(MetricEvent.fromJson(events.getJSONObject(i)));
                } catch (JSONException e) {
                    MRGSLog.vp("MRGSMetrics readAndClear failed, cause: " + e);
                }
            }
            // A null string removes the key, so the next loadEvents falls back to an empty array.
            prefs()
                .edit()
                .putString("events", null)
                .putInt("count", 0)
                .apply();
        }
        return resp;
    }

    public final SharedPreferences prefs() {
        return context.getSharedPreferences("mrgs_metric_event_storage", Context.MODE_PRIVATE);
    }

    public final JSONArray loadEvents() {
        String json = prefs().getString("events", "[]");
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
