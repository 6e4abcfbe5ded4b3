/*
 * Stand-in for Google Mobile Ads' MobileAds (play-services-ads). The project never calls it: its
 * presence is what tells AdMobilePrivacy that the SDK is in the app, and that SDK reads the IAB US
 * privacy string from the default shared preferences, where AdMobilePrivacy writes it.
 */
package com.google.android.gms.ads;

public class MobileAds {
}
