/*
 * CCPA state of the user: whether they fall under the CCPA (a California country lookup), and
 * their preference about selling their data, 0 to allow and 1 to opt out.
 */
package ru.pelraro.mrgservice.ccpa;

public abstract class MRGSCCPA {

  /**
   * Starts a country lookup unless the user is already known to be under the CCPA.
   */
  public abstract void fetchCountryIfNeeded();

  public abstract int getCCPAUserPreference();

  public abstract boolean isUnderCCPA();

  public abstract void setCCPAUserPreference(int preference);
}
