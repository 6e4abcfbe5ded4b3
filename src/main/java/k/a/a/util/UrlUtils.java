/*
 * Builds a request parameter map from a URL. The last path segment becomes "action" and the query
 * pairs are added to it, then everything is nested under "params".
 */
package k.a.a.util;

import java.net.URL;
import java.util.Map;

import app.gdpr.http.Request;
import ru.pelraro.mrgservice.MRGSMap;

public final class UrlUtils {

  /**
   * @return last path segment
   * Example:
   * for path "/api/test/auth.dologin",
   * return value will be "auth.dologin"
   */
  public static String lastPathSegment(URL url) {
    // Trailing empty segments are dropped by split, so "/a/b/" yields "b", while "/" yields an
    // empty array, hence the length check that falls back to an empty string.
    String[] parts = url.getPath().split("/");
    return parts.length > 0
        ? parts[parts.length - 1]
        : "";
  }

  /**
   * Parse the query part of the url, e.g. ?action=value&server=s55
   *
   * @return key to value. For example:
   * {
   *   "action": "value",
   *   "server": "s55"
   * }
   */
  public static Map<Object, Object> parseQuery(URL url) {
    Map<Object, Object> result = new MRGSMap();
    String query = url.getQuery();
    if (StringUtils.isNotEmpty(query)) {
      for (String keyValue : query.split("&")) {
        String key = keyValue.split("=")[0];
        // "key" and "key=" have no second part and give an empty value.
        String value = keyValue.split("=").length > 1 ? keyValue.split("=")[1] : "";
        result.put(key, value);
      }
    }
    return result;
  }

  public static MRGSMap buildParams(Request request) {
    Map<Object, Object> params = new MRGSMap();
    params.put("action", lastPathSegment(request.url()));
    // Added after "action", so a query key named action replaces the path segment.
    params.putAll(parseQuery(request.url()));

    MRGSMap methodParams = new MRGSMap();
    methodParams.put("params", new MRGSMap("GET", params));
    return methodParams;
  }

}
