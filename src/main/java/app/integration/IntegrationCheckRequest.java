/*
 * Builds the parameter map for a "checkIntegration" request from the tracker app id, two usage
 * flags and the platform name, using BaseRequest's query and POST maps.
 */
package app.integration;

import app.tornerio.core.BaseRequest;

import ru.pelraro.mrgservice.MRGSMap;

public class IntegrationCheckRequest extends BaseRequest {

    public IntegrationCheckRequest() {
        getParams.put("action", "checkIntegration");
    }

    public static MRGSMap integrationParams(String myTrackerAppId, boolean isUsingMRGSPay, boolean isUsingMRGSNotifications, String platform) {
        final BaseRequest request = new IntegrationCheckRequest();
        // A null tracker id is sent as an empty string, and each boolean flag is sent as 1 or 0.
        request.postParams.put("mytracker_app_id", myTrackerAppId == null ? "" : myTrackerAppId);
        request.postParams.put("is_using_mrgs_bank", isUsingMRGSPay ? 1 : 0);
        request.postParams.put("is_using_mrgs_notifications", isUsingMRGSNotifications ? 1 : 0);
        request.postParams.put("platform", platform);
        return request.toMap();
    }
}
