/*
 * One link in the interceptor chain: it holds the request, the call, the shared interceptor list,
 * the timeouts and the index of the interceptor to run next. Each proceed builds the next link
 * with the index increased by one, runs the current interceptor with it, and checks what comes
 * back.
 */
package app.gdpr.http;

import java.io.IOException;
import java.util.List;

public final class RealInterceptorChain implements Interceptor.Chain {

    public final Request request;
    public final Call call;
    public final List<Interceptor> interceptors;
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    public final int index;

    public RealInterceptorChain(Request request, Call call, List<Interceptor> applicationInterceptors, int connectTimeoutMillis, int readTimeoutMillis, int index) {
        this.request = request;
        this.call = call;
        this.interceptors = applicationInterceptors;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.index = index;
    }

    @Override
    public int connectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    @Override
    public int readTimeoutMillis() {
        return readTimeoutMillis;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        // Reached only when an interceptor calls proceed after the last one has run.
        if (index >= interceptors.size()) throw new IndexOutOfBoundsException();

        // Build a new chain for the next interceptor
        RealInterceptorChain chain = new RealInterceptorChain(request, call, interceptors,
                connectTimeoutMillis, readTimeoutMillis, index+1);

        // Run the interceptor at the current index
        Interceptor interceptor = interceptors.get(index);
        // The interceptor gets the next link, so it calls proceed on it to pass the request on, or
        // returns its own response to stop the chain there.
        Response response = interceptor.intercept(chain);

        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }

        // Every response must carry a body, even an empty string, so interceptors must set one.
        if (response.body() == null) {
            throw new IllegalStateException("interceptor " + interceptor
                    + " returned a response with no body");
        }

        return response;
    }
}
