/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-basement):
 * the checked exception AdvertisingIdClient.getAdvertisingIdInfo declares when Play services needs
 * an update or repair. The project only catches it and prints its stack trace.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
