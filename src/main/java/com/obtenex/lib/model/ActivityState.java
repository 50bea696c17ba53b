/*
 * Static flags shared by every screen for the life of the process. All of them start false, so a
 * flow or test that sets one has to reset it itself.
 */
package com.obtenex.lib.model;

/**
 * SDK界面与流程的全局状态
 */
public class ActivityState {
    public static boolean payShow = false;
    public static boolean gameUpdating = false;
    public static boolean useServerPassword = false;
    public static boolean webPayActive = false;
    public static boolean refreshAccount = false;
    public static boolean isNoticeShowing = false;
    public static boolean updatePending = false;
    public static final String DEFAULT_AJCS = "1.1";
}
