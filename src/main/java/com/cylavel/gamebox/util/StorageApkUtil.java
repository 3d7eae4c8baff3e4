/*
 * Reads the public Downloads folder and returns the base names of the APK files in it.
 */
package com.cylavel.gamebox.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageApkUtil {
    /**
     * The names of the APKs in the public Downloads folder, without ".apk".
     */
    public static List<String> getFileName() {
        List<String> names = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; the result is then an
        // empty list.
        File[] files = new File(APPUtil.getAndroidDownloadPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".apk")) {
                    // The suffix check is case-sensitive: game.apk gives game, while GAME.APK is
                    // skipped.
                    names.add(file.getName().substring(0, file.getName().length() - ".apk".length()));
                }
            }
        }
        return names;
    }
}
