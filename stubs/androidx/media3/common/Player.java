/*
 * Stand-in for androidx.media3 (not served here): the player's states, its listener and the
 * controls that the notification uses.
 */
package androidx.media3.common;

public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;
  int REPEAT_MODE_ALL = 2;
  int MEDIA_ITEM_TRANSITION_REASON_AUTO = 1;
  int MEDIA_ITEM_TRANSITION_REASON_SEEK = 2;
  int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;

  /** Player events; every call comes on the main looper. */
  interface Listener {
    default void onMediaItemTransition(MediaItem mediaItem, int reason) {}

    default void onMetadata(Metadata metadata) {}

    default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

    default void onPlaybackStateChanged(int state) {}

    default void onPlayerError(PlaybackException error) {}
  }

  int getPlaybackState();

  boolean getPlayWhenReady();

  void setPlayWhenReady(boolean playWhenReady);

  void prepare();

  void seekToNext();

  void seekToPrevious();

  void addListener(Listener listener);

  void removeListener(Listener listener);
}
