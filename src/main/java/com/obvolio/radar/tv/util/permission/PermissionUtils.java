package com.obvolio.radar.tv.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: check, request, and sort a request's result into granted, denied and
 * permanently denied (denied with "don't ask again") for a PermissionCallback.
 */
public final class PermissionUtils {

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void onPermissionsPermanentlyDenied(int requestCode, List<String> perms);
    }

    /** The last object that asked, so a result handed on without a callback still reaches it. */
    private static WeakReference<Object> lastRequester = new WeakReference<>(null);

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        lastRequester = new WeakReference<Object>(activity);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        lastRequester = new WeakReference<Object>(fragment);
        fragment.requestPermissions(permissions, requestCode);
    }

    /** Hands the result to the last requester when it is a PermissionCallback. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Object requester = lastRequester.get();
        if (requester instanceof PermissionCallback) {
            handleResult(requestCode, permissions, grantResults, (PermissionCallback) requester);
        }
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            Activity activity = callback instanceof Activity ? (Activity) callback
                    : callback instanceof Fragment ? ((Fragment) callback).getActivity() : null;
            List<String> permanently = new ArrayList<>();
            for (String permission : denied) {
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    permanently.add(permission);
                }
            }
            if (!permanently.isEmpty()) {
                callback.onPermissionsPermanentlyDenied(requestCode, permanently);
                denied.removeAll(permanently);
            }
            if (!denied.isEmpty()) {
                callback.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
