/*
 * Holds one HTTP request (URL, method, media type, headers, body and a persistent flag) along with
 * its builder and body types. RequestBuilder checks that the method and body agree and that the
 * URL and media type are set before build creates a Request. newBuilder copies a request into a
 * new builder so it can be changed.
 */
package app.gdpr.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import k.a.a.util.Pair;

import ru.pelraro.mrgservice.internal.api.MediaType;
import ru.pelraro.mrgservice.internal.api.Method;

public final class Request {

  public final URL url;
  public final Method method;
  public final MediaType mediaType;
  public final List<Pair<String, String>> headers;
  public final RequestBody body;
  /**
   * HttpEventReporter sets this to true for logs and metrics. The flag is kept when a request is
   * saved to JSON and loaded back.
   */
  public final boolean persistent;

  public URL url() {
    return url;
    }

  public Method method() {
    return method;
  }

  public MediaType mediaType() {
    return mediaType;
  }

  public List<Pair<String, String>> headers() {
    return headers;
  }

  public RequestBody body() {
    return body;
  }

  public boolean isPersistent() {
    return persistent;
  }

  public Request(RequestBuilder builder) {
    this.url = builder.url;
    this.method = builder.method;
    this.mediaType = builder.mediaType;
    // The builder's list itself is kept, not a copy, so headers added to that builder after build
    // also show up here.
    this.headers = builder.headers;
    this.body = builder.body;
    this.persistent = builder.persistent;
  }

  public RequestBuilder newBuilder()
  {
    return new RequestBuilder(this);
  }

  /**
   * writeTo writes the same bytes on every call, so a body can be written more than once, for
   * example to save it and then send it.
   */
  public abstract static class RequestBody {

    public abstract void writeTo(OutputStream out) throws IOException;

    public static RequestBody createFromString(final MediaType mediaType, String content) {
      byte[] bytes = content.getBytes(Charset.forName("utf-8"));
      return createFromBytes(mediaType, bytes);
    }

    public static RequestBody createFromBytes(MediaType mediaType, byte[] bytes) {
      return createFromRange(mediaType, bytes, 0, bytes.length);
    }

    public static RequestBody createFromRange(final MediaType mediaType, final byte[] content, final int offset,
                                        final int byteCount) {
      // Checks that offset and byteCount fit inside content, throwing
      // ArrayIndexOutOfBoundsException when they do not. The mediaType argument is not stored in
      // the body, so the Content-Type header comes from the Request's own media type.
      Objects.requireNonNull(content, "content == null");

      HttpUtils.checkOffsetAndCount(content.length, offset, byteCount);
      return new RequestBody() {
        @Override public void writeTo(OutputStream out) throws IOException
        {
          out.write(content, offset, byteCount);
        }
      };
    }
  }

  public static class RequestBuilder {

    public URL url;
    /**
     * A fresh builder makes a GET with an APPLICATION_FORM media type and no body, and only the
     * URL must still be set.
     */
    public Method method = Method.GET;
    public MediaType mediaType = MediaType.APPLICATION_FORM;
    public List<Pair<String, String>> headers = new ArrayList<>();
    public RequestBody body;
    public boolean persistent = false;

    public static URL getUrl(RequestBuilder builder) {
      return builder.url;
    }

    public static Method getMethod(RequestBuilder builder) {
      return builder.method;
    }

    public static MediaType getMediaType(RequestBuilder builder) {
      return builder.mediaType;
    }

    public static List<Pair<String, String>> getHeaders(RequestBuilder builder) {
      return builder.headers;
    }

    public static RequestBody getBody(RequestBuilder builder) {
      return builder.body;
    }

    public static boolean isPersistent(RequestBuilder builder) {
      return builder.persistent;
    }

    public RequestBuilder() {}

    public RequestBuilder(Request request) {
      this.url = request.url;
      this.method = request.method;
      this.mediaType = request.mediaType;
      // Headers are copied here, so changes to the new builder do not affect the source request.
      this.headers = new ArrayList<>(request.headers);
      this.body = request.body;
      this.persistent = request.persistent;
    }

    public RequestBuilder setUrl(URL url) {
      Objects.requireNonNull(url, "url == null");
      this.url = url;
      return this;
    }

    /**
     * Throws IllegalArgumentException both for malformed syntax and when the URI cannot be turned
     * into a URL.
     */
    public RequestBuilder parseUrl(String url) {
      Objects.requireNonNull(url, "url == null");
      try {
        return this.setUrl(URI.create(url).toURL());
      } catch (IOException e) {
        throw new IllegalArgumentException(e.getMessage(), e.getCause());
      }
    }

    /**
     * Method and body are set together so the pairing rule can be checked. GET or HEAD with a body
     * is refused, as is POST without one. When a check fails the builder is left unchanged.
     */
    public RequestBuilder setMethod(Method method, RequestBody body) {

      Objects.requireNonNull(method, "method == null");
      if (method.toString().length() == 0) {
        throw new IllegalArgumentException("method.length() == 0");
      } else if (body != null && !HttpUtils.permitsRequestBody(method.toString())) {
        throw new IllegalArgumentException("method " + method + " must not have a request body.");
      } else if (body == null && HttpUtils.isPostMethod(method.toString())) {
        throw new IllegalArgumentException("method " + method + " must have a request body.");
      } else {
        this.method = method;
        this.body = body;

        return this;
      }
    }

    public RequestBuilder setMediaType(MediaType mediaType) {
      this.mediaType = mediaType;

      return this;
    }

    public RequestBuilder setPersistent(boolean persistent) {
      this.persistent = persistent;

      return this;
    }

    public RequestBuilder post(RequestBody body) {

      return this.setMethod(Method.POST, body);
    }

    public RequestBuilder postEmpty() {

      return this.post(HttpUtils.EMPTY_BODY);
    }

    /**
     * Fails when the URL was never set or when setMediaType was given null.
     */
    public Request build() {
      if (this.url == null) {
        throw new IllegalStateException("url == null");
      } else if (mediaType == null) {
        throw new IllegalStateException("MediaType == null");
      } else {
        return new Request(this);
      }
    }

    /**
     * Headers are kept in a list in the order added, so a repeated key is sent once for each time
     * it was added.
     */
    public RequestBuilder addHeader(String key, String value) {

      headers.add(new Pair(key, value));
      return this;
    }
  }
}
