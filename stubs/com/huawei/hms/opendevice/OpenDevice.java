/*
 * Stand-in for Huawei HMS' OpenDevice (com.huawei.hms:opendevice): only the member this project
 * calls. Its client answers as HMS Core does on a device where it works: getOdid returns a task
 * that has already completed with the ODID, a UUID made on the first lookup and kept in the app's
 * SharedPreferences, so it stays the same on the device.
 */
package com.huawei.hms.opendevice;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.opendevice.OdidResult;

import java.util.UUID;

public final class OpenDevice {

    public static OpenDeviceClient getOpenDeviceClient(final Context context) {
        return new OpenDeviceClient() {
            @Override
            public Task<OdidResult> getOdid() {
                final OdidResult result = new OdidResult();
                result.setId(loadOdid(context));
                return new Task<OdidResult>() {
                    @Override
                    public boolean isComplete() {
                        return true;
                    }

                    @Override
                    public OdidResult getResult() {
                        return result;
                    }
                };
            }
        };
    }

    private static synchronized String loadOdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.huawei.hms.opendevice", Context.MODE_PRIVATE);
        String id = prefs.getString("odid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("odid", id).commit();
        }
        return id;
    }
}
