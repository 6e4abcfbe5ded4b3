package com.ironsource.adapters.mytarget;

/* Makes IronSource's myTarget adapter present; PrivacyMediator still calls myTarget itself. */
public class MyTargetAdapter {
}
