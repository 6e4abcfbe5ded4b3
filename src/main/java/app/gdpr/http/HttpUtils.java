/*
 * Shared helpers for the HTTP layer: range and duration checks, rules on which methods may carry a
 * body, and conversion of a Request to and from JSON. RequestCache uses the JSON form to keep
 * queued requests on disk.
 */
package app.gdpr.http;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mrgservice.internal.api.MediaType;
import ru.pelraro.mrgservice.internal.api.Method;

public class HttpUtils {

    /**
     * EMPTY_BODY wraps this zero-length array, so postEmpty can send a POST that has a body but no
     * bytes.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final Request.RequestBody EMPTY_BODY = Request.RequestBody.createFromBytes(null, EMPTY_BYTES);

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // OR-ing offset and count is negative when either one is negative. With length 10, offset
        // 4 and count 7, only 6 bytes remain, so it throws.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Returns the duration in whole milliseconds as an int. For example, 500 microseconds gives 0
     * ms with a positive duration, so it throws "too small", and anything above Integer.MAX_VALUE
     * ms throws "too large". Zero is allowed.
     */
    public static int checkDuration(String name, long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }

        Objects.requireNonNull(unit, "unit == null");

        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }

        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException(name + " too small.");
        }

        return (int) millis;
    }

    public static Request requestFromJson(JSONObject json) throws MalformedURLException {
        URL url = new URL(json.optString("url"));
        // Method and media type are stored by their enum ordinals, so reordering either enum
        // changes what a saved request means when it is read back.
        Method method = Method.values()[json.optInt("method", -1)];
        MediaType mediaType = MediaType.values()[json.optInt("media_type", -1)];
        boolean persistent = json.optBoolean("persistent", false);

        Request.RequestBody body = null;

        // A missing "body" key yields this sentinel, and the request is rebuilt without a body.
        String defaultBase64String = "-1";

        String bodyBase64String = json.optString("body", defaultBase64String);

        if (!bodyBase64String.equals(defaultBase64String)) {
            byte[] decoded = Base64.decode(bodyBase64String, Base64.DEFAULT);
            body = Request.RequestBody.createFromBytes(mediaType, decoded);
        }

        Request.RequestBuilder requestBuilder = new Request.RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setMediaType(mediaType);
        // setMethod checks the method and body together, so a stored POST must carry a body or
        // this throws.
        requestBuilder.setMethod(method, body);
        requestBuilder.setPersistent(persistent);

        return requestBuilder.build();
    }

    public static boolean permitsRequestBody(String method) {
        // The comparison is exact and case-sensitive, so only "GET" and "HEAD" are refused a body.
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static boolean isPostMethod(String method) {
        return method.equals("POST");
    }

    /**
     * Headers are not written, so a request loaded back from this JSON carries none. The body is
     * written out through writeTo and stored as Base64 text.
     */
    public static JSONObject requestToJson(Request request) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.put("url", request.url().toString());
        json.put("media_type", request.mediaType().ordinal());
        json.put("method", request.method().ordinal());
        json.put("persistent", request.persistent);

        if (request.body() != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            request.body().writeTo(outputStream);

            String body = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            json.put("body", body);
        }

        return json;
    }
}
