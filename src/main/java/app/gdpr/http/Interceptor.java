package app.gdpr.http;

import java.io.IOException;

/**
 * A step that receives the chain and either calls proceed to pass the request on or returns a
 * response of its own.
 */
public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {

        Request request();

        Response proceed(Request request) throws IOException;

        int connectTimeoutMillis();

        int readTimeoutMillis();
    }
}
