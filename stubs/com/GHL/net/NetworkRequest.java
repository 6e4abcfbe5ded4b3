/*
 * Stand-in for the game engine's network request com.GHL.net.NetworkRequest: a request the engine
 * got from httpPOST and starts with send(). The answer (status code and body, or code -1 and the
 * error text when the call failed) is logged, and its code is kept on the object; await lets a run
 * wait for it. m_user_data is the engine's handle for the request.
 */
package com.GHL.net;

import com.GHL.Log;

public abstract class NetworkRequest {
    public final String m_url;
    public final long m_user_data;
    private boolean m_done = false;
    private int m_code = 0;

    protected NetworkRequest(String url, long user_data) {
        m_url = url;
        m_user_data = user_data;
    }

    public abstract void send();

    protected synchronized void onResult(int code, String body) {
        m_code = code;
        m_done = true;
        Log.i("net", "response " + code + " for " + m_url + " [" + m_user_data + "]: " + body);
        notifyAll();
    }

    /* Waits up to timeout_ms for the answer; true once it has arrived. */
    public synchronized boolean await(long timeout_ms) {
        long end = System.currentTimeMillis() + timeout_ms;
        long left = timeout_ms;
        while (!m_done && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            left = end - System.currentTimeMillis();
        }
        return m_done;
    }

    public synchronized int getCode() {
        return m_code;
    }
}
