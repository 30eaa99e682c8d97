// Stand-in for ExoPlayer 2's MediaCodecRenderer (not served): only its decoder error type, which
// callers test errors against; the stand-in player decodes through android.media.MediaPlayer.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {

    /**
     * Has none of the real exception's fields, such as decoderName.
     */
    public static class DecoderInitializationException extends Exception {
    }
}
