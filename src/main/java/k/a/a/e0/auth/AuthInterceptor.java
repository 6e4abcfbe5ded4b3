/*
 * Adds a bearer Authorization header to every request and fetches a token first when needed. A
 * token that is valid and not near expiry takes the fast path without a lock. Otherwise the
 * provider object serves as the lock, so that parallel requests start at most one fetch.
 */
package k.a.a.e0.auth;

import java.io.IOException;

import app.gdpr.http.Interceptor;
import app.gdpr.http.Request;
import app.gdpr.http.Response;

/**
 * This class is required for:
 * Adds Authorization headers to any request
 * Initializes request to get access token if needed
 */
public final class AuthInterceptor implements Interceptor {

    private final TokenProvider tokenProvider;

    public AuthInterceptor(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (tokenProvider.isTokenValid() && !tokenProvider.isTokenNearExpiry())
            return addAuthHeader(chain);

        // all request attempts should be stopped until this block ends
        synchronized (tokenProvider) {

            // to prevent unnecessary requests for multiple parallel requests; a token near its
            // expiry is renewed
            if (!tokenProvider.isTokenValid() || tokenProvider.isTokenNearExpiry())
                tokenProvider.fetchToken(); // save token in memory
        }

        // Checked again after the lock; if there is still no valid token, the request is not sent
        // and an IOException is thrown.
        if (tokenProvider.isTokenValid()) {
            Response response = addAuthHeader(chain);
            int code = response.code();
            // A 405 drops the cached token so that the next request fetches a new one; this
            // response is still returned to the caller.
            if (code == 405) {
                tokenProvider.clearToken();
            }
            return response;
        }

        throw new IOException("token is null");
    }

    private Response addAuthHeader(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.RequestBuilder builder = originalRequest.newBuilder();
        builder.addHeader("Authorization", "Bearer " + tokenProvider.getAccessToken());
        Request request = builder.build();
        return chain.proceed(request);
    }
}
