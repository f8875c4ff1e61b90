/*
 * Static helpers that read and write values by key in the default SharedPreferences for the given
 * context. Every screen here shares the same store this way.
 */
package com.app.autocallrecorder.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's settings, kept in its default SharedPreferences. */
public class PreferenceStore
{
    public static boolean getBoolean(Context context, String key, boolean defaultValue)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value)
    {
        // apply() writes to disk in the background but changes the in-memory values at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
