// Stand-in for nabinbhandari's Android-Permissions PermissionHandler (not served): told when every
// asked permission is granted.
package com.nabinbhandari.android.permissions;

/**
 * Lacks the real handler's denial and blocking callbacks.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();
}
