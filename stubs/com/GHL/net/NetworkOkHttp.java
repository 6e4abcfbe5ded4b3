/*
 * Stand-in for the game engine's OkHttp transport com.GHL.net.NetworkOkHttp: only the members this
 * project calls. httpPOST builds a POSTRequest and returns it unsent, as subclasses (such as
 * NetworkDiagnostics) still tag its m_request_builder after the constructor; the engine then calls
 * send(), which builds the request and enqueues it on m_client, as it is at that moment.
 */
package com.GHL.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkOkHttp {
    private static final MediaType POST_TYPE = MediaType.get("application/octet-stream");

    public OkHttpClient m_client = new OkHttpClient();

    public NetworkRequest httpPOST(String url, long userData, byte[] postData) {
        return new POSTRequest(url, userData, postData);
    }

    public class POSTRequest extends NetworkRequest {
        public Request.Builder m_request_builder;

        public POSTRequest(String url, long data, byte[] postData) {
            super(url, data);
            m_request_builder = new Request.Builder().url(url).post(RequestBody.create(postData, POST_TYPE));
        }

        @Override
        public void send() {
            m_client.newCall(m_request_builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onResult(-1, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        onResult(response.code(), response.body().string());
                    } catch (IOException e) {
                        onResult(-1, e.toString());
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
