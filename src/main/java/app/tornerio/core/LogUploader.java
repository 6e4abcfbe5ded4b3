/*
 * Uploads the collected log: sendLogs checks that log upload is enabled, the network is reachable
 * and either the call is forced or 300 seconds have passed, then flushes the collector and queues
 * a LogToServer request.
 */
package app.tornerio.core;

import java.util.concurrent.TimeUnit;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSTransferManager;
import k.a.a.util.StringUtils;

public class LogUploader {

    public static final long UPLOAD_INTERVAL_SECONDS = TimeUnit.MINUTES.toSeconds(5);

    /**
     * Set at construction, so an unforced upload waits a full interval; e.g. created at 1000,
     * sendLogs(false) at 1250 does nothing and at 1300 sends.
     */
    public int lastSendTime = ByteCipher.getCurrentTime();

    /**
     * Sends logs to the server if forced or if at least 5 minutes have passed since the last upload.
     * @param now Whether the logs should be sent now regardless of the interval
     */
    public synchronized void sendLogs(boolean now) {
        int currentTime = ByteCipher.getCurrentTime();
        if (MRGSLog.isLogUploadEnabled() && MRGSDevice.instance().getReachability() > 0 && (now || currentTime >= lastSendTime + UPLOAD_INTERVAL_SECONDS)) {
            // The timestamp advances before flushing, so an empty log still restarts the interval.
            lastSendTime = currentTime;
            String currentLog = MRGSLog.getCollector().flushLog();
            if (StringUtils.isEmpty(currentLog)) {
                return;
            }

            MRGSMap request = buildLogRequest(currentLog);

            MRGSTransferManager.addToQueue(request);
        }
    }

    public final MRGSMap buildLogRequest(String log) {
        return LogRequest.createLogRequest(log);
    }

    public static class LogRequest extends BaseRequest {

        public LogRequest() {
            getParams.put("action", "LogToServer");
        }

        public static MRGSMap createLogRequest(String logString) {
            LogRequest request = new LogRequest();

            request.postParams.put("log", logString);

            // Flags for the transfer manager marking this request as not to be stored and not to
            // be resent.
            request.sendingParams.put("NOT_STORE", Boolean.TRUE);
            request.sendingParams.put("DONT_RESEND", Boolean.TRUE);

            return request.toMap();
        }
    }
}
