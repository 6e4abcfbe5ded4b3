/*
 * Sends the two approval requests over an HTTP client that is built lazily from the app id and
 * secret providers. Each public call builds a POST request to a URL taken from the server host and
 * runs it synchronously on the caller's thread. It then checks the status, the body and a
 * top-level "response" key, and hands that value to the callback. Every exception, including a
 * missing app id or secret while the client is built, goes to onFailure instead of being thrown.
 */
package app.coppa.api;

import java.net.URLEncoder;
import java.util.List;

import app.tornerio.core.ServerUrls;
import k.a.a.e0.auth.AuthInterceptor;
import k.a.a.e0.auth.ClientCredentialsTokenProvider;
import app.gdpr.http.HttpClient;
import app.gdpr.http.Request;
import app.gdpr.http.Response;
import app.gdpr.http.RetryInterceptor;
import k.a.a.util.StringUtils;
import k.a.a.util.function.Provider;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.internal.api.MediaType;

public class CoppaApiImpl implements CoppaApi {

    /**
     * Read on every request and again when the client is first built. Later changes reach the
     * request URLs but not the credentials of a client that is already built.
     */
    public final Provider<String> appId;
    public final Provider<String> appSecret;
    /**
     * Taken once at construction; every request URL comes from it.
     */
    public final ServerUrls host;
    /**
     * Null until getClient first succeeds, then reused for all requests.
     */
    public volatile HttpClient client;

    public CoppaApiImpl(Provider<String> appId, Provider<String> appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        host = MRGService.getMRGSHost();
    }

    @Override
    public void fetchTokenStates(List<String> tokens,
                                 Callback<JSONArray> callback) {

        try {
            // The body sent is {"token": [...]}; for example, tokens a and b give
            // {"token":["a","b"]}, and an empty list sends an empty array.
            JSONObject json = new JSONObject();

            JSONArray array = new JSONArray();
            for (String token : tokens) {
                array.put(token);
            }

            json.putOpt("token", array);

            HttpClient client = getClient();
            Request.RequestBuilder requestBuilder = new Request.RequestBuilder();
            requestBuilder.parseUrl(host.getEmailCheckUrl(appId.get()));
            Request.RequestBody requestBody =
                    Request.RequestBody.createFromString(MediaType.APPLICATION_FORM, json.toString());
            requestBuilder.post(requestBody);
            Request request = requestBuilder.build();

            // Blocks the calling thread until the response arrives, so the callback runs on this
            // thread before the method returns.
            Response response = client.newCall(request).execute();

            // A non-success status is turned into an exception so that it reaches onFailure
            // through the single catch below.
            if (!response.isSuccessful()) {
                String message = "Http request failed, code: " + response.code()
                        + " message: " + response.message();
                throw new IllegalArgumentException(message);
            }

            String body = response.body();
            if (StringUtils.isEmpty(body)) {
                throw new IllegalArgumentException("Http body is empty");
            }

            // A body that is not JSON throws here and also ends in onFailure.
            JSONObject data = new JSONObject(body);
            if (!data.has("response")) {
                throw new IllegalArgumentException("Response is null");
            }

            // This call is inside the try, so an exception thrown by onSuccess itself is caught
            // below and also reported to onFailure. getJSONArray throws if the value is not an
            // array.
            callback.onSuccess(data.getJSONArray("response"));

        } catch (Throwable throwable) {
            // Catching Throwable wraps errors as well as exceptions, keeping the original message
            // and setting the original as the cause.
            callback.onFailure(new Exception(throwable.getMessage(), throwable));
        }
    }

    @Override
    public void createEmailRequest(String email,
                                   Callback<JSONObject> callback) {
        try {
            HttpClient client = getClient();
            Request.RequestBuilder requestBuilder = new Request.RequestBuilder();
            requestBuilder.parseUrl(host.getEmailCreateUrl(appId.get()));
            Request.RequestBody requestBody =
                    Request.RequestBody.createFromString(MediaType.APPLICATION_FORM,
                            "email=" + URLEncoder.encode(String.valueOf(email), "UTF-8"));
            requestBuilder.post(requestBody);
            Request request = requestBuilder.build();
            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                String message = "Http request failed, code: " + response.code()
                        + " message: " + response.message();
                throw new IllegalArgumentException(message);
            }

            String body = response.body();
            if (StringUtils.isEmpty(body)) {
                throw new IllegalArgumentException("Http body is empty");
            }

            JSONObject data = new JSONObject(body);
            if (!data.has("response")) {
                throw new IllegalArgumentException("Response is null");
            }

            // Goes to onFailure if the response value is not a JSON object.
            callback.onSuccess(data.getJSONObject("response"));

        } catch (Throwable throwable) {
            callback.onFailure(new Exception(throwable.getMessage(), throwable));
        }
    }

    /**
     * Checks both credentials before building, and an empty value throws up to the request
     * methods' catch. The retry interceptor is registered before the auth one, which gets a token
     * provider built from these credentials and the host.
     */
    public final HttpClient createClient() throws IllegalArgumentException {
        String appId = this.appId.get();
        if (StringUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("App id cannot be null or empty");
        }

        String appSecret = this.appSecret.get();
        if (StringUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("App secret cannot be null or empty");
        }

        ClientCredentialsTokenProvider tokenProvider = new ClientCredentialsTokenProvider(
                appId,
                appSecret,
                host
        );

        HttpClient.Builder builder = new HttpClient.Builder();
        builder.addInterceptor(new RetryInterceptor());
        builder.addInterceptor(new AuthInterceptor(tokenProvider));

        return builder.build();
    }

    /**
     * The unlocked check skips locking once the client is set, and the second check under the lock
     * stops two first callers from each building a client. If createClient throws, the field stays
     * null and the next call tries again.
     */
    public final HttpClient getClient() throws IllegalArgumentException {
        HttpClient client = this.client;
        if (client == null) {
            synchronized (this) {
                client = this.client;
                if (client == null) {
                    client = createClient();
                    this.client = client;
                }
            }
        }

        return client;
    }
}
