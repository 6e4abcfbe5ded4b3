/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (play-services-basement):
 * the checked exception AdvertisingIdClient.getAdvertisingIdInfo declares when Play services is
 * missing. The project only catches it and prints its stack trace.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
