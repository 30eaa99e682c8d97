/*
 * Holds a drawer row's title and icon, set once in the constructor and read when the drawer
 * adapter binds a row.
 */
package com.solroTec.HDIndonesiaTVLengkap.navigation;

import android.graphics.drawable.Drawable;

public class DrawerItem {

    private String title;
    private Drawable icon;

    public DrawerItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
