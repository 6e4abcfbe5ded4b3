/*
 * Holds fixed client settings built through the nested Builder: connect and read timeouts in
 * milliseconds, both 10000 by default, and an ordered list of interceptors. newCall pairs the
 * client with a request in a RealCall, passing itself so the call can reach the package-private
 * timeouts and getInterceptors. Nothing can be changed after build, so configure everything on the
 * Builder first.
 */
package app.gdpr.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Этот класс позволяет осуществлять HTTP-вызовы.
 *
 * <p>A {@code HttpClient} can be configured with interceptors.
 */
public class HttpClient {

    final int connectTimeoutMillis;
    final int readTimeoutMillis;
    private final List<Interceptor> interceptors;

    public HttpClient() {
        // Uses a fresh Builder, so the defaults apply: 10000 ms for both timeouts and no
        // interceptors.
        this(new Builder());
    }

    List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * Prepares the {@code request} to be executed at some point in the future.
     */
    public Call newCall(Request request) {
        return new RealCall(this, request);
    }


    HttpClient(Builder builder) {
        connectTimeoutMillis = builder.connectTimeoutMillis;
        readTimeoutMillis = builder.readTimeoutMillis;

        // Read-only view of the builder's list; interceptors keep the order in which
        // addInterceptor added them.
        interceptors = Collections.unmodifiableList(builder.interceptors);
    }

    public static final class Builder {
        int connectTimeoutMillis = 10000;
        int readTimeoutMillis = 10000;
        final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor == null)
                throw new IllegalArgumentException("interceptor == null");

            interceptors.add(interceptor);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            this.connectTimeoutMillis = HttpUtils.checkDuration("connectTimeout", timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            this.readTimeoutMillis = HttpUtils.checkDuration("readTimeout", timeout, unit);
            return this;
        }
    }
}
