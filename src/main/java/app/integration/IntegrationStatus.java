/*
 * Turns the integration-check response map into flags that report which MRGS settings are empty or
 * invalid, plus a text describing payment settings problems.
 */
package app.integration;

import ru.pelraro.mrgservice.MRGSMap;

/**
 * Состояние интеграции приложения в облачный сервис MRGS
 */
public class IntegrationStatus {

    public boolean invalidTrackerAppId;

    public boolean invalidPlatform;

    public boolean emptyTrackerAppId;

    public boolean emptyPaymentsSecret;

    public boolean emptyNotificationsCertificate;

    public String invalidPaymentsSettings = "";

    public static IntegrationStatus fromMap(MRGSMap map) {
        final IntegrationStatus status = new IntegrationStatus();
        // Each flag is true for any non-zero value. A missing key defaults to 0 and gives false,
        // and the keys must match the response spelling exactly, for example "ivalid_platform".
        // The cast to int requires that the value is stored as an Integer.
        status.invalidTrackerAppId = (int) map.get("ivalid_mytracker_app_id", 0) != 0;
        status.invalidPlatform = (int) map.get("ivalid_platform", 0) != 0;
        status.emptyTrackerAppId = (int) map.get("empty_mytracker_app_id", 0) != 0;
        status.emptyPaymentsSecret = (int) map.get("empty_payments_secret", 0) != 0;
        status.emptyNotificationsCertificate = (int) map.get("empty_notifications_certificate", 0) != 0;
        // Defaults to an empty string when the response has no such key, so callers can check the
        // value with isEmpty() and never need a null check.
        status.invalidPaymentsSettings = (String) map.get("invalid_payments_settings", "");
        return status;
    }

    public String getInvalidPaymentsSettings() {
        return invalidPaymentsSettings;
    }

    public boolean isEmptyTrackerAppId() {
        return emptyTrackerAppId;
    }

    public boolean isEmptyNotificationsCertificate() {
        return emptyNotificationsCertificate;
    }

    public boolean isEmptyPaymentsSecret() {
        return emptyPaymentsSecret;
    }

    public boolean isInvalidTrackerAppId() {
        return invalidTrackerAppId;
    }

    public boolean isInvalidPlatform() {
        return invalidPlatform;
    }
}
