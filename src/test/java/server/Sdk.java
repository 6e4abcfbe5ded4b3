package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Robolectric;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSTransferManager;
import ru.pelraro.mrgservice.MRGService;

/*
 * Starts the SDK once per test JVM as a game does (service, then onStart) against one server
 * stand-in, queues legacy requests, and turns the device's network off and on.
 */
public final class Sdk {
    private static GameServer server;
    private static NetworkInfo network;

    /** The class's one server stand-in, with the SDK's addresses pointed at it. */
    public static GameServer server() {
        if (server == null) {
            server = GameServer.start();
            server.pointAt(MRGService.getMRGSHost());
        }
        return server;
    }

    /** Starts the SDK once and waits until onStart's queued requests are answered. */
    public static GameServer start() {
        server();
        if (!MRGService.isInitialized()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MRGService.service(activity, null, "1001", "secret").onStart(activity);
            // applicationRun is queued once the device's id is read, which may come after the rest.
            server.await("action=applicationRun", 30000);
            send("started");
        }
        online(true);
        return server;
    }

    /** A legacy request map for the root URL with the given action and flag. */
    public static MRGSMap action(String action, String flag) {
        MRGSMap map = new MRGSMap();
        map.put("GET", new MRGSMap("action", action));
        map.put("POST", new MRGSMap("sent", action));
        if (flag != null) {
            map.put(flag, Boolean.TRUE);
        }
        return map;
    }

    /** Queues a persistent legacy request and waits until the server recorded it. */
    public static GameServer.Recorded send(String action) {
        MRGSTransferManager.addToQueue(action(action, null));
        return server.await("action=" + action, 30000);
    }

    public static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) MRGService.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }
}
