/*
 * Builds the service's endpoint URLs from public, mutable parts: a scheme chosen by the secure
 * flag, a host and path pieces. API endpoints use apiHost with a "{app_id}" placeholder replaced
 * by the given id, while the root, host, country and CDN URLs use hostName.
 */
package app.tornerio.core;

public final class DefaultServerUrls implements ServerUrls {

    public String hostName = "";
    public String apiHost = "api.example/";
    public String path = "";
    public String httpScheme = "http://";
    public String httpsScheme = "https://";
    public String countryPath = "country";
    public String cdnPath = "";
    public boolean secure = true;

    @Override
    public String getEventMetricsUrl(String appId) {
        return (getApiBase() + "api/{app_id}/event/metrics/add/").replace("{app_id}", appId);
    }

    @Override
    public String getRootUrl() {
        return getHttpsHost() + getPath();
    }

    @Override
    public String getEmailCheckUrl(String appId) {
        return (getApiBase() + "api/{app_id}/email/check/").replace("{app_id}", appId);
    }

    @Override
    public String getConfigUrl(String appId) {
        return (getApiBase() + "api/{app_id}/config").replace("{app_id}", appId);
    }

    @Override
    public String getOAuthTokenUrl() {
        return getSchemeHost() + "oauth/token/";
    }

    @Override
    public String getApiUrl(String appId, String path) throws IllegalArgumentException {
        String apiPath = "api/{app_id}/" + (path == null ? "" : path);
        // Runs of slashes collapse to one before the base is prefixed, so the scheme's double
        // slash stays intact. Example: path "/stats//day" gives api/{app_id}/stats/day.
        return (getApiBase() + apiPath.replaceAll("/+", "/")).replace("{app_id}", appId);
    }

    @Override
    public String getHostUrl() {
        return getSchemeHost() + getPath();
    }

    @Override
    public String getEmailCreateUrl(String appId) {
        return (getApiBase() + "api/{app_id}/email/create/").replace("{app_id}", appId);
    }

    @Override
    public String getCdnUrl() {
        // Always uses the https scheme field, whatever secure says; getRootUrl does the same.
        return getHttpsHost() + getCdnPath();
    }

    @Override
    public String getCountryUrl() {
        return getSchemeHost() + getCountryPath();
    }

    /**
     * Uses the literal scheme from getScheme, not the httpScheme and httpsScheme fields, and
     * apiHost instead of hostName.
     */
    public final String getApiBase()
    {
        return getScheme() + apiHost;
    }

    public String getCdnPath() {
        return cdnPath;
    }

    public String getCountryPath() {
        return countryPath;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * Picks one of the configurable scheme fields by the secure flag.
     */
    public String getSchemeHost() {
        return (secure ? getHttpsScheme() : getHttpScheme()) + getHostName();
    }

    public String getPath() {
        return path;
    }

    public String getHttpsHost() {
        return getHttpsScheme() + getHostName();
    }

    public String getHttpScheme() {
        return httpScheme;
    }

    public String getHttpsScheme() {
        return httpsScheme;
    }

    public final String getScheme() {
        return secure ? "https://" : "http://";
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
