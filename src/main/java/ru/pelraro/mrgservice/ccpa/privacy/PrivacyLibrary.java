/*
 * A third-party SDK's privacy switch: whether the SDK is in the app, and the calls that let it
 * share the user's data or stop it.
 */
package ru.pelraro.mrgservice.ccpa.privacy;

public interface PrivacyLibrary {

  boolean isLibraryExists();

  void allowShareData();

  void preventShareData();
}
