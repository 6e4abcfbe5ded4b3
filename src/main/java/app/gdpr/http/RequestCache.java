/*
 * Saves the persistent pending requests to the file "request_buf.buf" and loads them back. Each
 * request is converted to JSON with HttpUtils, the JSON array is passed through ByteCipher with a
 * key rebuilt by decodeKey, and the bytes are written to the app's writable path. Loading runs the
 * same steps in reverse. Both methods are synchronized, so a load and a save on one instance never
 * overlap.
 */
package app.gdpr.http;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tornerio.core.ByteCipher;
import app.tornerio.core.FileManager;

/**
 * Хранилище неотправленных запросов.
 */
public class RequestCache {

    // XOR-encoded cipher key; replace with the real key codes
    public static final int [] KEY_CODES = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    /**
     * Builds the key by XOR-ing each code with its position plus 39 and appending the result as a
     * char.
     */
    public final String decodeKey(int[] keyCodes) {
        String key = "";

        for (int i = 0; i < keyCodes.length; i++)
        {
            int m = ((int)i+39);
            int index = (int)keyCodes[i]^m;
            key += (char)index;
        }

        return key;
    }

    public synchronized List<Request> loadRequests() {
        List<Request> requests = new ArrayList<>();

        byte[] bytes = FileManager.readFileBytes(FileManager.getWritableAppPath() + "request_buf.buf");
        // A missing file, or a null from decrypt, gives an empty list rather than an error.
        if (bytes != null)
        {
            // decrypt it
            bytes = ByteCipher.decrypt(bytes, decodeKey(KEY_CODES).getBytes());
            if (bytes != null) {
                try {
                    String json = new String(bytes, Charset.forName("utf-8"));

                    JSONArray array = new JSONArray(json);

                    for (int i = 0; i < array.length(); i++) {
                        // An entry that fails to rebuild is logged and skipped, so one bad entry
                        // does not drop the others.
                        try {
                            Request request = HttpUtils.requestFromJson(array.getJSONObject(i));
                            requests.add(request);
                        } catch (Exception e) {
                            Log.e("MRGService", e.getMessage(), e);
                        }
                    }
                } catch (Exception e) {
                    Log.e("MRGService", e.getMessage(), e);
                }
            }
        }

        return requests;
    }

    public synchronized void saveRequests(List<Request> requests) throws IOException {
        JSONArray array = new JSONArray();

        for (Request request : requests) {
            // Only persistent requests are kept across restarts.
            if (!request.isPersistent()) {
                continue;
            }
            try {
                JSONObject json = HttpUtils.requestToJson(request);
                array.put(json);
            } catch (JSONException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
        }

        String json = array.toString();

        byte[] data  = json.getBytes();
        byte[] bytes = ByteCipher.encrypt(data, decodeKey(KEY_CODES).getBytes());

        // Each save writes the full list, so the file holds only what was passed in this time.
        FileManager.writeFileBytes(bytes, FileManager.getWritableAppPath() + "request_buf.buf");
    }
}
