/*
 * Mutable process-wide flags and a default channel name, held in static fields.
 */
package com.obtenex.lib.config;

public class ConfigFlags {
    public static boolean debug = false;
    public static boolean ready = false;
    public static String channelName = "LS_DEFAULT";
    public static boolean portrait = false;
}
