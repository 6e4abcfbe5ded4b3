/*
 * Extends the OkHttp-based network layer with optional connection tracing for POST requests. While
 * setActive(true) is in force, httpPOST builds POSTDiagnosticsRequest objects, which tag their
 * OkHttp request with themselves. The constructor rebuilds the inherited client with this class as
 * its event-listener factory. create gives a call the logging listener only when that tag is
 * present, and every other call gets EventListener.NONE. The listener logs DNS, connect and TLS
 * handshake events under the "net" tag.
 */
package com.sellevan.common;

import com.GHL.Log;
import com.GHL.net.NetworkOkHttp;
import com.GHL.net.NetworkRequest;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class NetworkDiagnostics extends NetworkOkHttp
        implements EventListener.Factory {
    private boolean m_active = false;

    /**
     * One listener instance serves every tagged call; it keeps no per-call state, and logEvent
     * ignores its call argument.
     */
    private final EventListener DIAGNOSTICS_LISTENER = new DiagnosticsEventsListener();

    public class DiagnosticsEventsListener extends EventListener
    {
        private void logEvent(Call call, String arg) {
            Log.i("net", "*** " + arg);
		}

        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            logEvent(call, "connectFailed " + inetSocketAddress + " " + proxy + " " + protocol + " " + ioe);
        }

        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            logEvent(call, "connectStart " + inetSocketAddress + " proxy: " + proxy);
        }

        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            logEvent(call, "dnsEnd " + domainName + " -> " + inetAddressList.toString());
        }

        public void dnsStart(Call call, String domainName) {
            logEvent(call, "dnsStart " + domainName);
        }

        public void secureConnectEnd(Call call, Handshake handshake) {
            logEvent(call, "secureConnectEnd " + handshake.toString());
        }

        public void secureConnectStart(Call call) {
            logEvent(call, "secureConnectStart");
        }
	}

    public EventListener create(Call call) {
        // OkHttp calls this for each new call. tag(Class) returns the object stored under
        // POSTDiagnosticsRequest.class by the request's constructor, or null if there is none.
        POSTDiagnosticsRequest request = call.request().tag(POSTDiagnosticsRequest.class);
        if (request == null)
            return EventListener.NONE;
        else
            return DIAGNOSTICS_LISTENER;
	}

    public NetworkRequest httpPOST(String url, long user_data, byte[] post_data)
    {
        // The flag is read when a request is created, so changing it affects only POSTs created
        // afterwards.
        if (m_active)
            return new POSTDiagnosticsRequest(url, user_data, post_data);
        else
            return super.httpPOST(url, user_data, post_data);
    }

    public void setActive(boolean is_active)
    {
        m_active = is_active;
    }

    public NetworkDiagnostics()
    {
        // m_client was already built by the superclass constructor; newBuilder keeps its
        // configuration and only adds this factory.
        OkHttpClient.Builder client_builder = m_client.newBuilder();
        client_builder.eventListenerFactory(this);
        m_client = client_builder.build();
    }

    public class POSTDiagnosticsRequest extends NetworkOkHttp.POSTRequest
    {
        public POSTDiagnosticsRequest(String url, long data, byte[] post_data)
        {
            super(url, data, post_data);
            // The tag has to go on the builder before the request is built, so that create can
            // find it when the call starts.
            m_request_builder.tag(POSTDiagnosticsRequest.class, this);
        }
    }
}
