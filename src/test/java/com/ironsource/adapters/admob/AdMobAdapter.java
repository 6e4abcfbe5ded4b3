package com.ironsource.adapters.admob;

/* Makes IronSource's AdMob adapter present, so PrivacyMediator leaves AdMob to IronSource. */
public class AdMobAdapter {
}
