/*
 * Stand-in for the HiPermission library (no registry here serves it). It shows no dialog and asks
 * the user nothing: it reports each permission as it stands to the callback (onGuarantee or
 * onDeny), then onFinish when all are granted, onClose otherwise.
 */
package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class HiPermission {
    private final Context context;
    private List<PermissionItem> permissions;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        boolean allGranted = true;
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i).permission;
            if (checkPermission(context, permission)) {
                callback.onGuarantee(permission, i);
            } else {
                allGranted = false;
                callback.onDeny(permission, i);
            }
        }
        if (allGranted) {
            callback.onFinish();
        } else {
            callback.onClose();
        }
    }
}
