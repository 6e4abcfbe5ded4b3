/*
 * Contract for holding, checking, fetching and clearing an access token.
 */
package k.a.a.e0.auth;

import java.io.IOException;

public interface TokenProvider {

    boolean isTokenValid();

    boolean isTokenNearExpiry();

    Token fetchToken() throws IOException;

    String getAccessToken();

    void clearToken();
}
