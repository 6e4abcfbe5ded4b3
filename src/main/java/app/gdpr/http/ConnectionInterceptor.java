/*
 * Last step of the interceptor chain: sends a Request over HttpURLConnection and turns the reply
 * into a Response. intercept opens the connection with the chain's timeouts and adds headers. It
 * then dispatches on the method, writes any body, reads the status, headers and body, and always
 * disconnects. Any failure during the exchange is logged and rethrown as an IOException.
 */
package app.gdpr.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import k.a.a.util.IoUtils;
import k.a.a.util.Pair;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.internal.api.MediaType;

public final class ConnectionInterceptor implements Interceptor {

    /**
     * Fixed when the class loads, so every multipart request in the process uses the same
     * boundary.
     */
    public static final String MULTIPART_BOUNDARY = "mrgsclient-" + System.currentTimeMillis();

    public final HttpURLConnection openConnection(Request request, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.url().openConnection();
        // Copies the process-wide redirect setting onto this connection.
        boolean redirect = HttpURLConnection.getFollowRedirects();
        connection.setInstanceFollowRedirects(redirect);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(false);
        connection.setRequestMethod(request.method().toString());

        return connection;
    }

    public final void writeRequestBody(HttpURLConnection connection, Request request, MediaType mediaType) {
        // Content-Type and output mode are set only when a body exists. A failure while writing is
        // logged, not thrown, so the exchange goes on to read a response.
        if (request.body() != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", getContentType(mediaType));

            try {
                request.body().writeTo(connection.getOutputStream());
                IoUtils.closeQuietly(connection.getOutputStream());
            } catch (IOException e) {
                MRGSLog.error("Error adding POST body", e);
            }
        }
    }

    public final void addHeaders(HttpURLConnection connection, Request request) {
        for (Pair<String,String> header : request.headers()) {
            connection.addRequestProperty(header.first, header.second);
        }
        // Added after the request's own headers, so every request also carries Connection: close.
        connection.addRequestProperty("Connection", "close");
    }

    public Response dispatchByMethod(HttpURLConnection connection, Request request) throws IOException {
        // Only GET, DELETE and POST are handled, and any other method fails with an IOException.
        // GET and DELETE report text/plain as their body type, while POST uses the request's media
        // type.
        switch (request.method()) {
            case GET:
            case DELETE:
                return performRequest(connection, request, MediaType.TEXT_PLAIN);

            case POST:
                return performRequest(connection, request, request.mediaType());
        }

        throw new IOException("Unknown request method: " + request.method());
    }

    public final Response performRequest(HttpURLConnection connection, Request request, MediaType mediaType) throws IOException {
        MRGSLog.vp("MRGSRestClient performRequest: " + connection.getURL());
        InputStream inputStream = null;
        try {
            this.writeRequestBody(connection, request, mediaType);
            int status = connection.getResponseCode();

            // getResponseCode returns -1 when the reply is not valid HTTP, and that is treated as
            // a failure here.
            if (status == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            Response.ResponseBuilder responseBuilder = new Response.ResponseBuilder();
            responseBuilder.request(request);
            responseBuilder.code(status);
            responseBuilder.message(connection.getResponseMessage());

            Map<String, List<String>> headerFields = connection.getHeaderFields();

            // The status line appears under a null key and is skipped. Only the first value of a
            // repeated header is kept.
            for (Map.Entry entry : headerFields.entrySet()) {
                if (entry.getKey() != null) {
                    responseBuilder.addHeader((String) entry.getKey(), ((List<String>)entry.getValue()).get(0));
                }
            }

            // A body is read only for 200. Every other status gets an empty body, which keeps the
            // chain's non-null body check from failing.
            if (status == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            }

            if (inputStream != null) {
                responseBuilder.body(readStream(inputStream));
            } else {
                responseBuilder.body("");
            }

            return responseBuilder.build();
        }
        catch (Throwable e) {
            MRGSLog.error(e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        }
        finally {
            // Runs on success and failure alike, so the stream is closed and the connection
            // released in both cases.
            try
            {
                IoUtils.closeQuietly(inputStream);
                connection.disconnect();
            }
            catch (Exception e) {
                MRGSLog.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Lines are joined with no separators and the result is trimmed, so line breaks in the
     * response are lost. A read error is logged and whatever was read so far is returned.
     */
    public static String readStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder editBuf = new StringBuilder();

        try {
            String line;
            while((line = reader.readLine()) != null) {
                editBuf.append(line);
            }
        } catch (IOException e) {
            Log.e("MRGService", e.getMessage(), e);
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(in);
        }

        return editBuf.toString().trim();
    }

    public final String getContentType(MediaType mediaType) {
        // Only multipart form data gets the boundary parameter. Every other type uses the media
        // type's string form.
        return (mediaType == MediaType.MULTIPART_FORM ? mediaType.toString() + ";boundary=" + MULTIPART_BOUNDARY :
                mediaType.toString());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpURLConnection connection = this.openConnection(request, chain.connectTimeoutMillis(), chain.readTimeoutMillis());
        this.addHeaders(connection, request);

        return this.dispatchByMethod(connection, request);
    }
}
