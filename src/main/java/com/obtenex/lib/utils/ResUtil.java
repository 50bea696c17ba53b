/*
 * Every lookup goes through Resources.getIdentifier, which returns 0 when no resource of that name
 * and type exists. Each paired name, such as getLayout and getLayoutId or getStyle and getStyleId,
 * is an alias that returns the same id.
 */
package com.obtenex.lib.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源id
 */
public class ResUtil {

    /**
     * Names must match the packaged resource entry exactly; a missing or renamed entry gives 0
     * instead of an error.
     */
    public static int getResourceId(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * Searches the app's own package; getIdInPackage is the one lookup that takes another package
     * name.
     */
    private static int find(Context context, String name, String type) {
        return getResourceId(name, type, context.getPackageName(), context);
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getIdResId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return getIdResId(context, name);
    }

    /**
     * getViewId, getId and getIdResId all resolve type "id" in the app package.
     */
    public static int getId(Context context, String name) {
        return getIdResId(context, name);
    }

    public static int getIdInPackage(Context context, String packageName, String name) {
        return getResourceId(name, "id", packageName, context);
    }

    public static int getStyleId(Context context, String name) {
        return find(context, name, "style");
    }

    public static int getStyle(Context context, String name) {
        return getStyleId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static int getDrawable(Context context, String name) {
        return getDrawableId(context, name);
    }
}
