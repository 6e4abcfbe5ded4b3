/*
 * Gets an access token through the client-credentials grant and keeps the latest one in memory.
 * fetchToken posts the form-encoded client id, secret and grant type to the configured token URL
 * and stores the parsed Token. The checks compare the token's lifetime with the seconds of elapsed
 * realtime since boot, which keep counting during deep sleep and ignore wall-clock changes.
 */
package k.a.a.e0.auth;

import android.os.SystemClock;

import java.io.IOException;

import app.tornerio.core.ByteCipher;
import app.tornerio.core.ServerUrls;
import app.gdpr.http.HttpClient;
import app.gdpr.http.Request;
import app.gdpr.http.Response;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.internal.api.MediaType;

/**
 * This class is required for getting an access token with client credentials
 */
public class ClientCredentialsTokenProvider implements TokenProvider {

    private final HttpClient httpClient;
    private final ServerUrls config;
    private final String clientId;
    private final String clientSecret;
    /**
     * Null until fetchToken succeeds, and null again after clearToken.
     */
    Token token = null;

    public ClientCredentialsTokenProvider(String clientId, String clientSecret, ServerUrls config) {
        this.httpClient = new HttpClient();
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.config = config;
    }

    @Override
    public void clearToken() {
        token = null;
    }

    @Override
    public boolean isTokenValid() {
        Token token = this.token; // read once: clearToken may run on another thread
        if (token == null)
            return false;

        int currentTime = (int) (SystemClock.elapsedRealtime() / 1000);
        // Valid while acquiredAt + expiresIn is not earlier than now: acquired at 1000 s with
        // expiresIn 3600, it stays valid through 4600 s.
        return token.expiresIn + token.acquiredAtSeconds - currentTime >= 0;
    }

    @Override
    public boolean isTokenNearExpiry() {
        Token token = this.token;
        if (token == null)
            return true;

        int secondsToExpire = 60 * 5; // 5 minutes before token expires
        int currentTime = (int) (SystemClock.elapsedRealtime() / 1000);
        // In that same example this turns true from 4300 s on, which is 300 s before expiry.
        return token.expiresIn + token.acquiredAtSeconds - currentTime <= secondsToExpire;
    }

    @Override
    public Token fetchToken() throws IOException {
        MRGSMap params = new MRGSMap();
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        params.put("grant_type", "client_credentials");

        String encodedParams = ByteCipher.encodeParams(params, null);
        Request.RequestBody body = Request.RequestBody.createFromString(MediaType.APPLICATION_FORM, encodedParams);

        Request.RequestBuilder requestBuilder = new Request.RequestBuilder();
        requestBuilder.parseUrl(config.getOAuthTokenUrl());
        requestBuilder.post(body);
        Request request = requestBuilder.build();

        Response response = httpClient.newCall(request).execute();
        try {
            Token token = new Token(response.body());
            this.token = token;
            return token;
        } catch (Exception e) {
            // Any parse failure, such as a missing access_token_expire, becomes an IOException,
            // and the stored token is left unchanged.
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public String getAccessToken() {
        Token token = this.token;
        return token != null ? token.accessToken : null;
    }
}
