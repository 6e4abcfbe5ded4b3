/*
 * Queues legacy requests given as maps {"GET": query params, "POST": form params} plus optional
 * NOT_STORE / DONT_RESEND flags: each becomes a form POST to the MRGS host with the query in the
 * URL, kept across failures and restarts unless a flag says otherwise. Also declares the listener
 * that receives upload results and the exception of a failed transfer.
 */
package ru.pelraro.mrgservice;

import app.gdpr.http.Request;
import app.tornerio.core.ByteCipher;
import app.tornerio.core.UploadQueue;
import ru.pelraro.mrgservice.internal.api.MediaType;

public class MRGSTransferManager {

    public interface UploadListener {
        void uploadFailed(MRGSMap mapData, String error, MRGSMap params);

        void uploadFinished(String result, MRGSMap params);
    }

    public static class MRGSTransferException extends Exception {
        public MRGSTransferException(String message) {
            super(message);
        }
    }

    public static void addToQueue(MRGSMap request) {
        MRGSMap get = (MRGSMap) request.get("GET", new MRGSMap());
        MRGSMap post = (MRGSMap) request.get("POST", new MRGSMap());
        boolean persistent = !Boolean.TRUE.equals(request.get("NOT_STORE"))
                && !Boolean.TRUE.equals(request.get("DONT_RESEND"));

        Request.RequestBuilder builder = new Request.RequestBuilder();
        builder.parseUrl(MRGService.getMRGSHost().getHostUrl() + "?" + ByteCipher.buildQuery(get, null));
        builder.setMediaType(MediaType.APPLICATION_FORM);
        builder.post(Request.RequestBody.createFromString(MediaType.APPLICATION_FORM, ByteCipher.encodeParams(post, null)));
        builder.setPersistent(persistent);

        UploadQueue.addToQueue(builder.build());
    }
}
