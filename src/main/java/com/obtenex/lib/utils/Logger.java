/*
 * Logs under one fixed tag; d, w and e print only when ConfigFlags.debug is set, while i always
 * prints.
 */
package com.obtenex.lib.utils;

import android.util.Log;

import com.obtenex.lib.config.ConfigFlags;

public class Logger
{
    private static final String TAG = "ObteNexLog";

    public static void d(String msg)
    {
        privateD(msg);
    }

    public static void i(String msg)
    {
        privateI(msg);
    }

    public static void w(String msg)
    {
        privateW(msg);
    }

    public static void e(String msg)
    {
        privateE(msg);
    }

    /**
     * Debug messages are written at info level, not through Log.d.
     */
    private static void privateD(String msg)
    {
        if (ConfigFlags.debug)
        {
            Log.i(TAG, msg);
        }
    }

    /**
     * This is the only level that does not depend on the debug flag.
     */
    private static void privateI(String msg)
    {
        Log.i(TAG, msg);
    }

    private static void privateW(String msg)
    {
        if (ConfigFlags.debug)
        {
            Log.w(TAG, msg);
        }
    }

    private static void privateE(String msg)
    {
        if (ConfigFlags.debug)
        {
            Log.e(TAG, msg);
        }
    }
}
