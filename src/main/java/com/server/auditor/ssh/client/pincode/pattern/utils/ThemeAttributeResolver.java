/*
 * Looks up a theme attribute in the context's current theme, following references to their end,
 * and returns the resource id found; the class holds no state and cannot be instantiated.
 */
package com.server.auditor.ssh.client.pincode.pattern.utils;

import android.content.Context;
import android.util.TypedValue;

/** Resolves a theme attribute of the context to the resource id it points at. */
public final class ThemeAttributeResolver {

    private ThemeAttributeResolver() {
    }

    public static int resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, an attribute that points at another attribute is followed to its
        // final value before resourceId is read.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
