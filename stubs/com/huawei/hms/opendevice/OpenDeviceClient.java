/*
 * Stand-in for Huawei HMS' OpenDeviceClient (com.huawei.hms:opendevice): only the member this
 * project calls, the asynchronous ODID lookup.
 */
package com.huawei.hms.opendevice;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.opendevice.OdidResult;

public interface OpenDeviceClient {

    Task<OdidResult> getOdid();
}
