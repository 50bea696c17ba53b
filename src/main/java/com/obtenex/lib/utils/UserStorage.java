/*
 * Keeps a list of saved LSUser accounts in BBfile.lk under a BBSY folder in the app's internal
 * files directory. The list is stored as Gson JSON that ZipString zips and Base64-encodes. Each
 * change follows the same cycle: loadUsers decodes the whole file, the list is changed in memory,
 * and the full list is written back over the old contents. Accounts are matched by their exact
 * account string.
 */
package com.obtenex.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obtenex.lib.model.login.LSUser;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserStorage {
    /**
     * Rewrites the file without every user whose account equals the argument; TextUtils.equals
     * treats two nulls as equal. If loadUsers returned null, the file is left untouched.
     */
    public static void removeUser(Context context, String account){
        List<LSUser> list = loadUsers(context);
        File file = getUserFile(context);
        if (list!=null){
            List<LSUser> result = new ArrayList<>();
            for (LSUser user:list){
                if (!TextUtils.equals(user.getAccount(), account)){
                    result.add(user);
                }
            }
            try {
                Gson gson = new Gson();
                String json = gson.toJson(result);
                FileWriter writer = new FileWriter(file.getAbsolutePath(),false);
                writer.write(ZipString.json2ZipString(json));
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the password of each entry with the same account, or appends the user when none
     * matches; the other fields of a matched entry are kept.
     */
    public static void saveUser(Context context,LSUser user){
        try {
        List<LSUser> list = loadUsers(context);
        File file = getUserFile(context);
        // A null list means the file read as empty, so the user starts a fresh list.
        if (list==null){
            list = new ArrayList<>();
            list.add(user);
        }else {
            boolean isExit = false;
            for (int i=0;i<list.size();i++){
                // A null user, a null user account or a null stored account never counts as a
                // match, so such a user is always appended.
                if (!(user==null||user.getAccount()==null||list.get(i).getAccount()==null)){
                    // There is no break, so if duplicates already exist, every matching entry gets
                    // the new password.
                    if (list.get(i).getAccount().equals(user.getAccount())){
                        isExit = true;
                        list.get(i).setPassword(user.getPassword());
                    }
                }
            }
            if (!isExit)list.add(user);
        }
            Gson gson = new Gson();
            String json = gson.toJson(list);
            // With append set to false, the whole list replaces the previous file contents.
            FileWriter writer = new FileWriter(file.getAbsolutePath(),false);
            writer.write(ZipString.json2ZipString(json));
            writer.close();
        }catch (Exception ex){
            ex.printStackTrace();

        }
    }
    /**
     * If decoding or parsing throws, the empty list created beforehand is returned; null comes
     * back when the file reads as empty.
     */
    public static List<LSUser> loadUsers(Context context){
        File file = getUserFile(context);
        BufferedReader reader = null;
        String laststr = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // Joining lines with no separator removes the line breaks from Base64.DEFAULT
                // output and rebuilds one Base64 string.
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
        List<LSUser> list;
        if (laststr.equals("")){
            list = null;
        }else {
            list = new ArrayList<LSUser>();
            try {
                laststr = ZipString.zipString2Json(laststr);
                Gson gson = new Gson();
                list = gson.fromJson(laststr,new UserListType().getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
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
            cache = file.getAbsolutePath();
        }
        return cache;
    }
    private static String  getUserDir(Context context){
        // mkdir creates only BBSY itself; getFilesDir supplies the parent directory.
        File bbfile = new File(context.getFilesDir() + "/BBSY");
        if (!bbfile.exists()) {
            bbfile.mkdir();
        }
        return context.getFilesDir()
                + "/BBSY/";
    }
    /**
     * The file is created empty on first access so loadUsers can open it; on any exception this
     * falls back to new File("").
     */
    private static File getUserFile(Context context){
        File accountsFile;
        try {
            String path = getUserDir(context)+"/BBfile.lk";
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
