// Stand-in for nabinbhandari's Android-Permissions Permissions (not served): calls the handler at
// once when every permission is granted, else asks an Activity's user for the missing ones.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class Permissions {

    private static final int REQUEST_CODE = 6739;

    private Permissions() {
    }

    /**
     * The rationale and options go unused, and the handler is never told of the user's answer,
     * unlike the real library.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
            PermissionHandler handler) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static class Options {
        private String rationaleDialogTitle;
        private String settingsDialogTitle;

        public Options b(String title) {
            rationaleDialogTitle = title;
            return this;
        }

        public Options a(String title) {
            settingsDialogTitle = title;
            return this;
        }
    }
}
