/*
 * Supplies the endpoint URLs the service contacts; methods taking an app id return addresses
 * specific to that application, the rest are shared.
 */
package app.tornerio.core;

public interface ServerUrls {

    String getCdnUrl();

    String getCountryUrl();

    String getOAuthTokenUrl();

    String getApiUrl(String appId, String path);

    String getEventMetricsUrl(String appId);

    String getConfigUrl(String appId);

    String getEmailCheckUrl(String appId);

    String getEmailCreateUrl(String appId);

    String getRootUrl();

    String getHostUrl();

}
