/*
 * Manages the on-disk log folder: getLogDir resolves and creates it, ensureDir creates subfolders,
 * and deleteExpiredLogs removes date-named subfolders past a limit via isExpired and
 * deleteRecursively, which uses deleteFile for plain files.
 */
package com.meldalor.zap.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    public static String getLogDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        File externalFile = context.getExternalFilesDir("acme/zap");
        if (externalFile == null) {
            externalFile = new File(context.getFilesDir(), "acme/zap");
        }

        if (!externalFile.exists())
            externalFile.mkdirs();

        return externalFile.getAbsolutePath();
    }

    public static String ensureDir(String dir, String name) {
        // Creates the folder and any missing parents when absent, and returns its absolute path
        // either way.
        File file = new File(dir + File.separator + name);

        if (!file.exists())
            file.mkdirs();

        return file.getAbsolutePath();
    }

    /**
     * expire is in milliseconds; only direct subfolders are checked, so plain files in the log
     * folder stay.
     */
    public static void deleteExpiredLogs(Context context, long expire) {
        File dir = new File(getLogDir(context));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && isExpired(file, expire, formatter))
                    deleteRecursively(file.getPath());
            }
        }
    }

    private static boolean isExpired(File file, long expire, SimpleDateFormat formatter) {
        boolean result = false;

        String time = file.getName();
        Log.d("acme_zap", "time : " + time);

        try {
            // The name is parsed as yyyy-MM-dd in the default time zone, giving that day's
            // midnight; with expire 86400000, a folder for day D is removed any time after
            // midnight starting day D+1. Unparsable names are kept.
            Date date = formatter.parse(time);
            if (date != null) {
                long ts = date.getTime();
                Log.d("acme_zap", "ts : " + ts);

                if (System.currentTimeMillis() - ts > expire) {
                    result = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean deleteRecursively(String dir) {
        boolean isSuccess = false;

        // Returns false for an empty path or one that is missing or not a folder; children are
        // removed depth-first, and the first failure stops the loop and leaves this folder in
        // place.
        if (!TextUtils.isEmpty(dir)) {
            if (!dir.endsWith(File.separator)) {
                dir = dir + File.separator;
            }
            File dirFile = new File(dir);
            if (dirFile.exists() && dirFile.isDirectory()) {
                isSuccess = true;
                File files[] = dirFile.listFiles();

                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isFile()) {
                            isSuccess = deleteFile(files[i].getAbsolutePath());
                        } else {
                            isSuccess = deleteRecursively(files[i].getAbsolutePath());
                        }

                        if (!isSuccess) {
                            break;
                        }
                    }
                }

                if (isSuccess) {
                    isSuccess = dirFile.delete();
                }
            }
        }

        return isSuccess;
    }

    public static int countFiles(String dir, String prefix) {
        int count = 0;

        File file = new File(dir);

        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                // Counts every direct entry, files and folders alike; a missing or unlistable
                // folder gives 0.
                count = files.length;
            }
        }

        return count;
    }

    public static boolean deleteFile(String fileName) {
        boolean isSuccess = false;
        // Returns false for an empty name or a path that does not exist, otherwise the result of
        // delete.
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                isSuccess = file.delete();
            }
        }

        return isSuccess;
    }
}
