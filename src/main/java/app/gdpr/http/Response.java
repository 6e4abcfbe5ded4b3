/*
 * Holds a received HTTP reply: status code, message, headers and body as a string. ResponseBuilder
 * requires a request, a code and a message before it will build.
 */
package app.gdpr.http;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import k.a.a.util.Pair;

public class Response {

  public final int code;
  public final String message;
  public final List<Pair<String, String>> headers;
  public final String body;

  /**
   * True only for 2xx codes. For example, 204 is successful and 304 is not.
   */
  public boolean isSuccessful() {
    return code >= 200 && code < 300;
  }

  public String message() {
    return message;
  }

  public int code() {
    return code;
  }

  @Nullable
  public String body() {
    return body;
  }

  public Response(ResponseBuilder builder) {
    this.code = builder.code;
    this.message = builder.message;
    this.headers = builder.headers;
    // The builder's request is used only for the check in build and is not kept in the Response.
    this.body = builder.body;
  }

  public static class ResponseBuilder {

    public Request request;
    /**
     * Starts at -1, so build fails unless code was called with a value of 0 or more.
     */
    public int code = -1;
    public String message;
    public List<Pair<String, String>> headers = new ArrayList<>();
    public String body;

    public ResponseBuilder() {}

    public ResponseBuilder request(Request request) {
      this.request = request;
      return this;
    }

    public ResponseBuilder code(int code) {
      this.code = code;
      return this;
    }

    public ResponseBuilder message(String message) {
      this.message = message;
      return this;
    }

    public ResponseBuilder addHeader(String key, String value) {
      headers.add(new Pair<>(key, value));
      return this;
    }

    public ResponseBuilder body(String body) {
      this.body = body;
      return this;
    }

    public Response build() {
      if (request == null) throw new IllegalStateException("request == null");
      if (code < 0) throw new IllegalStateException("code < 0: " + code);
      if (message == null) throw new IllegalStateException("message == null");

      return new Response(this);
    }
  }
}
