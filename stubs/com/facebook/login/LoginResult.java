/*
 * Stand-in for the Facebook SDK's LoginResult: what a successful login hands to its callback. The
 * project only receives it, so it carries nothing here; the login's token and profile are the
 * current AccessToken and Profile.
 */
package com.facebook.login;

public final class LoginResult {
}
