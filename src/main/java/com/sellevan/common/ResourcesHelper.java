/*
 * Reads resources of the app's own package by name, for code that has no R class at hand.
 */
package com.sellevan.common;

import android.content.Context;

public class ResourcesHelper {
    /* The string resource called name, or null when the package has none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
