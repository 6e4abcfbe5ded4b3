/*
 * Stand-in for the Facebook SDK's Sharer: only its Result, what a finished share hands to its
 * callback. The project only receives and prints it, so it carries nothing here.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
