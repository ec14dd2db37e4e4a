package com.torrora.android.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name at run time, for names that are no Java field of R.
 */
public class ResourceUtils {

    public static String getStringByName(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
