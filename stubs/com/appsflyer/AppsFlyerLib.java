/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: only the members this project calls. The one
 * instance keeps the partners filter it is given in sharingFilter so a run can read it back.
 */
package com.appsflyer;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public volatile String[] sharingFilter;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setSharingFilterForPartners(String... partners) {
        sharingFilter = partners;
    }
}
