/*
 * Legacy request built from three maps: query parameters, POST parameters and sending flags
 * (NOT_STORE, DONT_RESEND). toMap gives the shape MRGSTransferManager.addToQueue queues:
 * {"GET": query, "POST": post, plus each flag as a top-level key}.
 */
package app.tornerio.core;

import ru.pelraro.mrgservice.MRGSMap;

public class BaseRequest {

    public final MRGSMap getParams = new MRGSMap();
    public final MRGSMap postParams = new MRGSMap();
    public final MRGSMap sendingParams = new MRGSMap();

    public MRGSMap toMap() {
        MRGSMap map = new MRGSMap();
        map.putAll(sendingParams);
        map.put("GET", getParams);
        map.put("POST", postParams);
        return map;
    }
}
