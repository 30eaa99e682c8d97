// Stand-in for ExoPlayer 2's BehindLiveWindowException (not served): the error type callers look
// for in a source error's causes.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
