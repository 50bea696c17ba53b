/*
 * Helpers for the update flow. They pick a writable download folder, derive the file name from the
 * URL, show toasts, record a finished download's size in prefs, and hand the APK to the system
 * installer.
 */
package com.obtenex.lib.moudle.init;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.utils.ToastUtil;
import com.obtenex.lib.utils.prefs.UserPrefs;

import java.io.File;

/**
 * 游戏更新：下载目录、文件名、提示与安装
 */
public class UpdateUtils {

    /**
     * Prefers the app-specific external "download" folder and falls back to the internal files
     * folder. Returns null if neither exists nor can be created; otherwise returns the path with a
     * trailing slash.
     */
    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getDownloadFileName(Context context, String url) {
        // Example: ".../files/game.apk?v=2" gives "game.apk", since the query is not part of the
        // path. A URL with no path segment gives the package name plus ".apk".
        String path = Uri.parse(url).getLastPathSegment();
        return path == null || "".equals(path) ? context.getPackageName() + ".apk" : path;
    }

    public static void showMessage(Context context, String msg) {
        ToastUtil.toast(context, msg);
    }

    /**
     * 记录下载完成的文件大小
     */
    public static void recordDownload(Context context, String name, long size) {
        // The key is "download_" plus the file name, for example "download_game.apk".
        UserPrefs.putLongPref(context, "download_" + name, size);
    }

    /**
     * 打开系统安装器，强制更新时游戏停止登录
     */
    public static void installGame(boolean isForce, Context context, File file) {
        // Assigned from isForce either way, so a non-forced install clears a flag left by an
        // earlier forced one.
        ActivityState.gameUpdating = isForce;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because context may be a non-Activity context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
