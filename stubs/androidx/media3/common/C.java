/*
 * Stand-in for androidx.media3 (not served here): the constants MyService uses.
 */
package androidx.media3.common;

public final class C {
  public static final int USAGE_MEDIA = android.media.AudioAttributes.USAGE_MEDIA;
  public static final int AUDIO_CONTENT_TYPE_MUSIC = android.media.AudioAttributes.CONTENT_TYPE_MUSIC;

  private C() {}
}
