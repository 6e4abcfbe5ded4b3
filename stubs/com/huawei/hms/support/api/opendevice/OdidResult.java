/*
 * Stand-in for Huawei HMS' OdidResult (com.huawei.hms:opendevice): only the members this project
 * calls, plus the setter OpenDevice's client fills it with. It carries the ODID.
 */
package com.huawei.hms.support.api.opendevice;

public class OdidResult {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
