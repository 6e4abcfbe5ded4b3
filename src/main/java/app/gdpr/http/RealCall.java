/*
 * Runs one request through the client's interceptors followed by a final ConnectionInterceptor
 * that does the network work. The request is passed down a RealInterceptorChain that starts at
 * index 0 and uses the client's connect and read timeouts.
 */
package app.gdpr.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RealCall implements Call {

    public final Request originalRequest;
    public final HttpClient client;

    public RealCall(HttpClient client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
    }

    @Override
    public Response execute() throws IOException {
        return proceed();
    }

    public Response proceed() throws IOException {
        // The client's list is copied so that appending the connection interceptor does not change
        // it.
        List<Interceptor> interceptors = new ArrayList<>(client.getInterceptors());
        // It must come last because it performs the request and returns a response without calling
        // proceed, which ends the chain.
        interceptors.add(new ConnectionInterceptor());
        RealInterceptorChain chain = new RealInterceptorChain(originalRequest, this, interceptors,
                client.connectTimeoutMillis, client.readTimeoutMillis, 0);
        return chain.proceed(originalRequest);
    }
}
