/*
 * Stand-in for androidx.media3 (not served here). Nothing is rendered: there is no sound device.
 */
package androidx.media3.exoplayer;

import android.content.Context;

public final class DefaultRenderersFactory {
  public DefaultRenderersFactory(Context context) {}
}
