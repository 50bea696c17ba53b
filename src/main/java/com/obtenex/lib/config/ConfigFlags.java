package com.obtenex.lib.config;

public class ConfigFlags {
    public static boolean enabled = false;
    public static boolean ready = false;
    public static String channelName = "LS_DEFAULT";
    public static boolean active = false;
}
