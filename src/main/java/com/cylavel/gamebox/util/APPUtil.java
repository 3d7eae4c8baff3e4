package com.cylavel.gamebox.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Window;

import com.cylavel.gamebox.R;

import java.io.File;

public class APPUtil {
    /**
     * Whether the public Downloads folder holds name + ".apk".
     */
    public static boolean isApkExit(String name) {
        return isApkDownload(name, getAndroidDownloadPath());
    }

    public static boolean isApkDownload(String name, String dir) {
        return new File(dir, name + ".apk").exists();
    }

    public static String getAndroidDownloadPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * Gives the status bar the title bar's colour.
     */
    public static void settoolbar(Window window, Activity activity) {
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.title_bg));
    }

    /**
     * Whether an installed app has name as its label or its package name.
     */
    public static boolean checkAppIsInstall(Context context, String name) {
        return findPackage(context, name) != null;
    }

    private static String findPackage(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName.equals(name) || pm.getApplicationLabel(info).toString().equals(name)) {
                return info.packageName;
            }
        }
        return null;
    }

    /**
     * Whether the file at apkPath is an APK the package manager can read.
     */
    public static boolean isApkUsable(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
    }

    /**
     * Starts the installed app found as checkAppIsInstall finds it.
     */
    public static void openOtherApp(Context context, String name) {
        String packageName = findPackage(context, name);
        if (packageName != null) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        }
    }

    /**
     * Hands the APK to the package installer.
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static String getAgentId(Context context) {
        return context.getString(R.string.agent_id);
    }
}
