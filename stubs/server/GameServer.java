/*
 * Stand-in for the game's back-end server, which cannot be had: a JDK HTTP server on 127.0.0.1 and
 * a free port that records every request and answers from what it received. It issues OAuth
 * tokens for the posted client credentials, serves a config from a map that tests set (or clear,
 * or leave out), creates email tokens and reports them as valid and, once approved, as proceeded,
 * answers the country a run chose, and accepts metrics, tracker batches and the root-URL actions.
 * Tests can make the next requests to a path fail with a given status. pointAt aims a
 * DefaultServerUrls at it.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tornerio.core.DefaultServerUrls;

public final class GameServer {

    /** One request as received, with the status and body it was answered with. */
    public static final class Recorded {
        public final String method, path, query, body;
        public final Headers headers = new Headers();
        public int status;
        public String reply;

        Recorded(HttpExchange ex, String body) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            headers.putAll(ex.getRequestHeaders());
            this.body = body;
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The query parameter, else the form-body parameter, else null. */
        public String param(String name) {
            String v = parseForm(query).get(name);
            return v != null ? v : form().get(name);
        }

        /** The body read as a form; empty when the body is JSON. */
        public Map<String, String> form() {
            String b = body.trim();
            return b.startsWith("{") || b.startsWith("[") ? new LinkedHashMap<String, String>() : parseForm(b);
        }

        public String target() {
            return query.isEmpty() ? path : path + "?" + query;
        }

        @Override
        public String toString() {
            return method + " " + target() + " -> " + status;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Recorded> requests = new ArrayList<>();
    private final List<Object[]> failures = new ArrayList<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final Map<String, String> issued = new LinkedHashMap<>();
    private final Set<String> approved = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String country = Locale.getDefault().getCountry();
    private volatile String region = "";
    private volatile int tokenLifetime = 3600;
    private volatile boolean configResponse = true;

    private GameServer() throws IOException {
        int started = (int) (System.currentTimeMillis() / 1000);
        config.put("gdprDate", started);
        config.put("gdprVersion", started);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    public static GameServer start() {
        try {
            GameServer s = new GameServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the game server stand-in", e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Host and port with the trailing slash, as DefaultServerUrls joins it to paths. */
    public String base() {
        return "127.0.0.1:" + port() + "/";
    }

    public void pointAt(DefaultServerUrls urls) {
        urls.hostName = base();
        urls.apiHost = base();
        urls.path = "";
        urls.httpScheme = "http://";
        urls.httpsScheme = "http://";
        urls.setSecure(false);
    }

    /** Sets a key of the config's "response" object (gdprVersion, gdprDate, ...). */
    public void config(String key, Object value) {
        synchronized (config) {
            config.put(key, value);
        }
    }

    /** Removes every config key, so the config's "response" object is empty. */
    public void clearConfig() {
        synchronized (config) {
            config.clear();
        }
    }

    /** Whether config replies carry the "response" object; without it they hold only the action. */
    public void sendConfigResponse(boolean send) {
        configResponse = send;
    }

    public void setCountry(String country, String region) {
        this.country = country;
        this.region = region;
    }

    public void setTokenLifetime(int seconds) {
        tokenLifetime = seconds;
    }

    /** Approves an issued token, or every token issued to an email; returns how many. */
    public int approve(String tokenOrEmail) {
        int n = 0;
        synchronized (issued) {
            for (Map.Entry<String, String> e : issued.entrySet()) {
                if (e.getKey().equals(tokenOrEmail) || e.getValue().equals(tokenOrEmail)) {
                    approved.add(e.getKey());
                    n++;
                }
            }
        }
        return n;
    }

    /** The next count requests whose target contains pathPart are answered with status. */
    public void failNext(String pathPart, int status, int count) {
        synchronized (failures) {
            failures.add(new Object[]{pathPart, status, count});
        }
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<Recorded> requests(String pathPart) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : requests()) {
            if (r.target().contains(pathPart)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Waits for the first request whose target contains pathPart; null on timeout. */
    public Recorded await(String pathPart, long timeoutMs) {
        List<Recorded> found = awaitCount(pathPart, 1, timeoutMs);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Waits until count requests match pathPart and returns the matches found by then. */
    public List<Recorded> awaitCount(String pathPart, int count, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (requests) {
            while (true) {
                List<Recorded> found = requests(pathPart);
                long left = end - System.currentTimeMillis();
                if (found.size() >= count || left <= 0) {
                    return found;
                }
                try {
                    requests.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return found;
                }
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        Recorded r = new Recorded(ex, new String(buf.toByteArray(), StandardCharsets.UTF_8));
        try {
            Integer failure = takeFailure(r.target());
            if (failure != null) {
                r.status = failure;
                r.reply = new JSONObject().put("error", failure).toString();
            } else {
                answer(r);
            }
        } catch (JSONException e) {
            r.status = 400;
            r.reply = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        synchronized (requests) {
            requests.add(r);
            requests.notifyAll();
        }
        byte[] out = r.reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Integer takeFailure(String target) {
        synchronized (failures) {
            for (Object[] f : failures) {
                if ((Integer) f[2] > 0 && target.contains((String) f[0])) {
                    f[2] = (Integer) f[2] - 1;
                    return (Integer) f[1];
                }
            }
        }
        return null;
    }

    private void answer(Recorded r) throws JSONException {
        String p = r.path;
        JSONObject reply = new JSONObject();
        r.status = 200;
        if (p.equals("/oauth/token/")) {
            Map<String, String> form = r.form();
            if (isEmpty(form.get("client_id")) || isEmpty(form.get("client_secret"))
                    || !"client_credentials".equals(form.get("grant_type"))) {
                r.status = 400;
                reply.put("error", "invalid_client");
            } else {
                int lifetime = tokenLifetime;
                reply.put("access_token", newToken()).put("token_type", "bearer").put("expires_in", lifetime)
                        .put("access_token_expire", (int) (System.currentTimeMillis() / 1000) + lifetime);
            }
        } else if (p.matches("/api/[^/]+/config/?")) {
            synchronized (config) {
                reply.put("action", "config").put("response", configResponse ? new JSONObject(config) : null);
            }
        } else if (p.matches("/api/[^/]+/email/create/?")) {
            String email = r.param("email");
            if (isEmpty(email)) {
                r.status = 400;
                reply.put("error", "email is required");
            } else {
                String token = newToken();
                synchronized (issued) {
                    issued.put(token, email);
                }
                reply.put("response", new JSONObject().put("email", email).put("token", token));
            }
        } else if (p.matches("/api/[^/]+/email/check/?")) {
            JSONArray tokens = new JSONObject(r.body).getJSONArray("token");
            JSONArray states = new JSONArray();
            synchronized (issued) {
                for (int i = 0; i < tokens.length(); i++) {
                    String t = tokens.getString(i);
                    states.put(new JSONObject().put("token", t).put("isValid", issued.containsKey(t) ? 1 : 0)
                            .put("proceeded", approved.contains(t) ? 1 : 0));
                }
            }
            reply.put("response", states);
        } else if (p.startsWith("/api/")) {
            String b = r.body.trim();
            reply.put("status", "ok").put("received", b.startsWith("[") ? new JSONArray(b).length() : b.isEmpty() ? 0 : 1);
        } else if (p.equals("/country")) {
            reply.put("country", country).put("region", region);
        } else if (p.equals("/") && r.param("action") != null) {
            reply.put("status", "ok").put("received", r.param("action"));
        } else {
            r.status = 404;
            reply.put("error", "unknown path " + p);
        }
        r.reply = reply.toString();
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
