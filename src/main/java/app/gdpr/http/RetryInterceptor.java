/*
 * Adds a User-Agent and a fresh request id to each outgoing request, sends it down the chain, and
 * sends it again when there is no response or the code is anything but 200, 400 or 404. Each
 * resend gets a new id, plus headers that carry the previous id and the previous failure, so the
 * attempts can be linked. Retries are capped at three, and the calling thread sleeps for a growing
 * time before each one.
 */
package app.gdpr.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.tornerio.core.ByteCipher;
import k.a.a.util.Pair;

/**
 * This class is required for http retry
 */
public class RetryInterceptor implements Interceptor {

    private static final long RETRY_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);
    private static final int MAX_RETRY_COUNT_FOR_ERROR_RESPONSE = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = addUserAgent(chain.request());
        request = addRequestId(request);
        Response response = chain.proceed(request);

        int retryCount = 0;
        // At most three retries, so at most four sends; the loop ends at the first 200, 400 or
        // 404.
        while (retryCount < MAX_RETRY_COUNT_FOR_ERROR_RESPONSE && shouldRetry(response)) {
            retryCount++;
            try {
                // Linear back-off: 3000 ms, then 6000 ms, then 9000 ms, which is 18 s of sleeping
                // in the worst case. An interrupt only cuts the wait short, and the retry still
                // goes ahead.
                long sleepTime = RETRY_DELAY_MILLIS * (long) retryCount;
                Thread.sleep(sleepTime);
            } catch (InterruptedException ignored) {
            }

            request = retryRequest(request, response);
            response = chain.proceed(request);
        }
        return response;
    }

    private boolean shouldRetry(Response response) {
        if (response == null)
            return true; // there was no response from the server

        final int code = response.code();
        // Every other code counts as a failure, including 201 or 401 as well as all 5xx codes.
        return code != 200 && code != 400 && code != 404;
    }

    private Request retryRequest(Request initialRequest, Response response) {
        Pair<String, String> previousIdPair = null;

        for (Pair<String, String> header : initialRequest.headers()) {
            if (header.first.equals("mrgs-request-unique-id")) {
                previousIdPair = header;
                break;
            }
        }

        if (previousIdPair != null) {
            // Removes the old id from the request's own header collection before it is rebuilt, so
            // only the fresh id goes out under that name.
            initialRequest.headers.remove(previousIdPair);
        }

        String previousRequestFailReason = response == null ? "no response"
                : "code: " + response.code() + " message: " + response.message();
        // Empty when the request had no id header; the fail reason reads, for example, "code: 503
        // message: Service Unavailable".
        String previousId = previousIdPair != null ? previousIdPair.second : "";

        Request.RequestBuilder builder = initialRequest.newBuilder();
        builder.addHeader("mrgs-request-unique-id", ByteCipher.generateRequestId());
        builder.addHeader("mrgs-previous-request-identifier", previousId);
        builder.addHeader("mrgs-previous-request-fail-reason", previousRequestFailReason);

        return builder.build(); // request
    }

    private Request addRequestId(Request initialRequest) {
        Request.RequestBuilder builder = initialRequest.newBuilder();
        builder.addHeader("mrgs-request-unique-id", ByteCipher.generateRequestId());
        return builder.build();
    }

    private Request addUserAgent(Request initialRequest) {
        Request.RequestBuilder builder = initialRequest.newBuilder();
        builder.addHeader("User-Agent", "MRGSHTTPRequest");
        return builder.build();
    }
}
