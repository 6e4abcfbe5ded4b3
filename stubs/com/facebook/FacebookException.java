/*
 * Stand-in for the Facebook SDK's FacebookException: the unchecked error its calls and callbacks
 * report.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
