/*
 * Persists one UserInfo record in devinfo.txt under a systemgameinfo folder at the external
 * storage root. The record is stored as Gson JSON of a one-element list, which ZipString zips and
 * Base64-encodes. saveDevInfo calls loadDevInfos first, so a blank key or value on the new record
 * is filled in from the stored record. It then overwrites the file. getDevInfoFile creates the
 * folder and file on demand, and every read or write goes through it first.
 */
package com.obtenex.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obtenex.lib.session.UserInfo;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DevInfoStorage {
    /**
     * Returns null when the file reads as empty or when decoding or parsing throws; otherwise it
     * returns the list that Gson parsed.
     */
    public static List<UserInfo> loadDevInfos(Context context){
        File file = getDevInfoFile(context);
        BufferedReader reader = null;
        String laststr = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // Lines are joined with no separator, which removes the line breaks that
                // Base64.DEFAULT inserts in ZipString.json2ZipString and rebuilds one Base64
                // string.
                laststr += tempString;
                line++;
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                }
            }
        }
        List<UserInfo> records;
        // A read failure also lands here, because it leaves laststr empty.
        if (laststr.equals("")){
            records = null;
        }else {
            records = new ArrayList<>();
            try {
                // Reverses saveDevInfo: Base64 decode, unzip, then Gson parse.
                laststr = ZipString.zipString2Json(laststr);
                Gson gson = new Gson();
                records = gson.fromJson(laststr,new DevInfoListType().getType());
            } catch (Exception e) {
                e.printStackTrace();
                records = null;
            }
        }
        return records;
    }
    public static void saveDevInfo(Context context, UserInfo userInfo){
        List<UserInfo> list = loadDevInfos(context);
        File file = getDevInfoFile(context);
        // Only the first stored record is consulted; saving a partial record therefore keeps the
        // earlier key and value.
        if (list!=null && !list.isEmpty()){
            if (TextUtils.isEmpty(userInfo.getKey())) userInfo.setKey(list.get(0).getKey());
            if (TextUtils.isEmpty(userInfo.getValue())) userInfo.setValue(list.get(0).getValue());
        }
        // The file always holds exactly this one record; any earlier records are dropped.
        List<UserInfo> records = new ArrayList<>();
        records.add(userInfo);
        try {
            Gson gson = new Gson();
            String json = gson.toJson(records);
            // With append set to false, the file is truncated before writing.
            FileWriter writer = new FileWriter(file.getAbsolutePath(),false);
            writer.write(ZipString.json2ZipString(json));
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the external storage root when the state is MEDIA_MOUNTED, otherwise null.
     */
    public static String getExternalDir(Context context) {
        String cache = null;
        String state = Environment
                .getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File fileCache = Environment
                    .getExternalStorageDirectory();
            cache = fileCache.getAbsolutePath() + "/";
            File file = new File(cache);
            try {
                if (!file.exists() || file.isDirectory()) {
                    file.mkdirs();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reading the path back through File drops the trailing slash added above, so callers
            // append "/" themselves.
            cache = file.getAbsolutePath();
        }
        return cache;
    }
    private static String  getDevDir(Context context){
        File bbfile = new File(getExternalDir(context) + "/systemgameinfo");
        if (!bbfile.exists()) {
            bbfile.mkdir();
        }
        return getExternalDir(context)
                + "/systemgameinfo/";
    }
    /**
     * An empty file is created on first use so the reader in loadDevInfos can open it.
     */
    private static File getDevInfoFile(Context context){
        File accountsFile;
        try {
            String path = getDevDir(context)+"/devinfo.txt";
            accountsFile = new File(path);
            if (!accountsFile.exists()) {
                accountsFile.createNewFile();
            }
        } catch (Exception e) {
            System.err.println("无SDCard，获取AF失败");
            e.printStackTrace();
            accountsFile = new File("");
        }
        return accountsFile;
    }
}
