/*
 * Stand-in for androidx.media3's MediaSession (not served here), with the obfuscated member name
 * that MyService calls: a platform media session whose token goes into the notification.
 */
package androidx.media3.session;

import android.content.Context;

import androidx.media3.common.Player;

public final class MediaSession {

  public static final class Builder {
    private final Context context;

    public Builder(Context context, Player player) {
      this.context = context;
    }

    public MediaSession build() {
      return new MediaSession(new android.media.session.MediaSession(context, "MediaSession"));
    }
  }

  private final android.media.session.MediaSession session;

  private MediaSession(android.media.session.MediaSession session) {
    this.session = session;
  }

  /** The session token, for the notification's media style. */
  public android.media.session.MediaSession.Token e() {
    return session.getSessionToken();
  }

  public void release() {
    session.release();
  }
}
