/*
 * Renders a view into an ARGB_8888 bitmap and writes it as a PNG to the public Pictures folder.
 * The file is named from the package name and the current milliseconds.
 */
package com.obtenex.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotUtil {

    /**
     * 把界面保存为图片（相册目录），便于玩家留存帐号密码
     */
    public static File saveScreenshot(Context context, View view) {
        // Math.max(1, …) keeps both sides at least 1, because createBitmap rejects 0, which is
        // what a view that has not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is not checked, and mkdirs also returns false for a folder that already
        // exists.
        dir.mkdirs();
        File file = new File(dir, context.getPackageName() + "_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
