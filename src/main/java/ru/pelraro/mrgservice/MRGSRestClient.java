/*
 * One-shot HTTP client over HttpURLConnection. addHeader adds a header, addParam a parameter (sent
 * in the query for GET, as a url-encoded form body for POST), setConnectTimeout and setReadTimeout
 * set the timeouts in ms, and execute runs the request. Afterwards getResponseCode gives the status
 * code, getResponse the body and getReasonPhrase the reason phrase; when the connection itself
 * fails, getResponseCode is -1, getResponse is null and getReasonPhrase holds the error.
 */
package ru.pelraro.mrgservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Each execute call overwrites responseCode, response and reasonPhrase, so the getters report only
 * the latest request; before any call they give -1, null and null.
 */
public class MRGSRestClient {

    public enum RequestMethod { GET, POST }

    private final String url;
    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> params = new ArrayList<>();
    /**
     * Both timeouts default to 30000 ms and are applied to every connection that execute opens;
     * HttpURLConnection reads 0 as no timeout.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;

    private int responseCode = -1;
    private String response;
    private String reasonPhrase;

    public MRGSRestClient(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public void execute(RequestMethod method) {
        HttpURLConnection connection = null;
        try {
            String form = encodedParams();
            String target = method == RequestMethod.GET && form.length() > 0
                    ? url + (url.contains("?") ? "&" : "?") + form : url;
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(method.name());
            for (String[] header : headers) {
                connection.setRequestProperty(header[0], header[1]);
            }
            if (method == RequestMethod.POST) {
                // The body is encoded first so that its exact byte count can be declared to
                // setFixedLengthStreamingMode before getOutputStream is opened; with no params the
                // body is zero bytes long.
                byte[] body = form.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // The request is sent or completed here, after any POST body has been written, so
            // headers and body must all be set up before this line.
            responseCode = connection.getResponseCode();
            reasonPhrase = connection.getResponseMessage();
            // For status 400 or above getInputStream throws, so the error stream is read instead;
            // it can be null, in which case response becomes "" rather than null.
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response = in == null ? "" : readAll(in);
        } catch (IOException e) {
            // Any IOException, even one raised while reading the body after a status arrived,
            // resets all three results to the connection-failure state.
            responseCode = -1;
            response = null;
            reasonPhrase = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    private String encodedParams() throws UnsupportedEncodingException {
        StringBuilder out = new StringBuilder();
        for (String[] param : params) {
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
        }
        return out.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
