/*
 * Maps each image kind to its own folder under the app's private files directory, and wraps plain
 * java.io.File checks and deletions. getImagePath gives filesDir/<kind>/<fileName>, so
 * SplashscreenImage with "a.png" becomes ".../files/SplashscreenImage/a.png"; renaming an enum
 * constant therefore moves its folder.
 */
package com.Renrivo.android.slitte.data;

import android.content.Context;

import java.io.File;

/**
 * The app's files: images by kind, each kind in its own folder under the app's files.
 */
public class FileManager {

    public enum eImageTypes {
        chaynsUserImage,
        BackgroundImage,
        SplashscreenImage,
        SplashscreenBranding
    }

    public static String getAppPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getImagePath(Context context, eImageTypes type, String fileName) {
        File folder = new File(getAppPath(context), type.name());
        // The result of mkdirs is ignored because it is also false when the folder already exists.
        folder.mkdirs();
        return new File(folder, fileName).getAbsolutePath();
    }

    public static boolean existsFile(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** deletes the folder and all it holds */
    public static boolean deleteDirectory(String path) {
        File folder = new File(path);
        // listFiles returns null for a path that is not a readable folder; then only the final
        // delete runs.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recursion empties subfolders first, since File.delete fails on a folder that
                // still holds files.
                if (file.isDirectory()) deleteDirectory(file.getAbsolutePath());
                else file.delete();
            }
        }
        return folder.delete();
    }
}
