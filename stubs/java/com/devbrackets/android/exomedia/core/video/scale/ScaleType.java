// Stand-in for ExoMedia's ScaleType (not served): the one scale callers use.
package com.devbrackets.android.exomedia.core.video.scale;

/**
 * Only FIT_XY exists in this stub, while ExoMedia's ScaleType also offers CENTER, CENTER_CROP,
 * CENTER_INSIDE, FIT_CENTER and NONE.
 */
public enum ScaleType {
    /** Stretches the video over the whole view. */
    FIT_XY
}
