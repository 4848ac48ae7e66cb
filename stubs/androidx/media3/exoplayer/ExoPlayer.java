/*
 * Stand-in for androidx.media3's ExoPlayer (not served here), with the obfuscated member names
 * that MyService calls. It opens each stream through OkHttp on a worker thread, reports its
 * states, and reads the ICY metadata that the stream interleaves (StreamTitle). No audio is
 * decoded or played: there is no sound device.
 */
package androidx.media3.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import A0.c_2;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer implements Player {

  public static final class Builder {
    private final Context context;

    public Builder(Context context, DefaultRenderersFactory renderersFactory) {
      this.context = context;
    }

    public ExoPlayer build() {
      return new ExoPlayer(context);
    }
  }

  private static final String TITLE_START = "StreamTitle='";

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final List<Listener> listeners = new CopyOnWriteArrayList<>();
  private final int audioSessionId;
  private List<ProgressiveMediaSource> sources = new ArrayList<>();
  private int index;
  private int repeatMode;
  private int state = STATE_IDLE;
  private boolean playWhenReady;
  private int wakeMode;
  private boolean handleAudioBecomingNoisy;
  private AudioAttributes audioAttributes;
  private Call call;
  // Counts the loads and stops; a worker's report of an older load is dropped.
  private int generation;

  private ExoPlayer(Context context) {
    audioSessionId = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
        .generateAudioSessionId();
  }

  /** Sets the playlist. */
  public void a(List<ProgressiveMediaSource> mediaSources) {
    sources = new ArrayList<>(mediaSources);
    index = 0;
  }

  /** Moves to item {@code itemIndex} before the player is prepared. */
  public void t1(int itemIndex) {
    index = itemIndex;
  }

  /** Sets the repeat mode. */
  public void g0(int repeatMode) {
    this.repeatMode = repeatMode;
  }

  /** Sets the wake mode; kept only. */
  public void c(int wakeMode) {
    this.wakeMode = wakeMode;
  }

  /** Sets whether playback pauses when audio becomes noisy; kept only. */
  public void b(boolean handleAudioBecomingNoisy) {
    this.handleAudioBecomingNoisy = handleAudioBecomingNoisy;
  }

  public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
    this.audioAttributes = audioAttributes;
  }

  @Override
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  @Override
  public int getPlaybackState() {
    return state;
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady != playWhenReady) {
      this.playWhenReady = playWhenReady;
      for (Listener listener : listeners) {
        listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
      }
    }
  }

  public int getCurrentMediaItemIndex() {
    return index;
  }

  public int getAudioSessionId() {
    return audioSessionId;
  }

  @Override
  public void prepare() {
    if (state == STATE_IDLE && !sources.isEmpty()) {
      load();
    }
  }

  @Override
  public void seekToNext() {
    moveTo((index + 1) % sources.size(), MEDIA_ITEM_TRANSITION_REASON_SEEK);
  }

  @Override
  public void seekToPrevious() {
    moveTo((index + sources.size() - 1) % sources.size(), MEDIA_ITEM_TRANSITION_REASON_SEEK);
  }

  public void stop() {
    closeConnection();
    setState(STATE_IDLE);
  }

  public void release() {
    stop();
    listeners.clear();
  }

  // A listener may prepare the player on the transition; a player that was loaded before it
  // loads the new item itself.
  private void moveTo(int itemIndex, int reason) {
    boolean loaded = state != STATE_IDLE;
    index = itemIndex;
    for (Listener listener : listeners) {
      listener.onMediaItemTransition(sources.get(itemIndex).mediaItem, reason);
    }
    if (loaded && state != STATE_IDLE) {
      load();
    }
  }

  private void load() {
    closeConnection();
    setState(STATE_BUFFERING);
    final int loadGeneration = generation;
    final Call loadCall = sources.get(index).open();
    call = loadCall;
    Thread loader = new Thread(() -> read(loadCall, loadGeneration), "ExoPlayer:Loader");
    loader.setDaemon(true);
    loader.start();
  }

  private void closeConnection() {
    generation++;
    if (call != null) {
      call.cancel();
      call = null;
    }
  }

  private void setState(int newState) {
    if (state != newState) {
      state = newState;
      for (Listener listener : listeners) {
        listener.onPlaybackStateChanged(newState);
      }
    }
  }

  // Runs on the worker thread; every report goes to the main looper.
  private void read(Call loadCall, int loadGeneration) {
    try (Response response = loadCall.execute()) {
      if (!response.isSuccessful()) {
        throw new IOException("HTTP " + response.code());
      }
      report(loadGeneration, () -> setState(STATE_READY));
      String metaInt = response.header("icy-metaint");
      int interval = metaInt == null ? 0 : Integer.parseInt(metaInt.trim());
      InputStream in = response.body().byteStream();
      byte[] audio = new byte[interval == 0 ? 8192 : interval];
      while (skip(in, audio, interval)) {
        if (interval == 0) {
          continue;
        }
        int length = in.read() * 16;
        byte[] block = new byte[Math.max(length, 0)];
        if (length < 0 || in.readNBytes(block, 0, length) < length) {
          break;
        }
        final String title = streamTitle(new String(block, StandardCharsets.UTF_8));
        if (title != null) {
          report(loadGeneration, () -> {
            Metadata metadata = new Metadata(new c_2(title));
            for (Listener listener : listeners) {
              listener.onMetadata(metadata);
            }
          });
        }
      }
      report(loadGeneration, this::onStreamEnded);
    } catch (IOException | RuntimeException e) {
      final PlaybackException error = new PlaybackException(e.getMessage(), e);
      report(loadGeneration, () -> {
        closeConnection();
        for (Listener listener : listeners) {
          listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
      });
    }
  }

  /**
   * Skips {@code count} stream bytes into {@code buffer}, or a buffer's worth when there is no
   * metadata; false at the end.
   */
  private static boolean skip(InputStream in, byte[] buffer, int count) throws IOException {
    int read = in.readNBytes(buffer, 0, buffer.length);
    return count == 0 ? read > 0 : read == count;
  }

  /** The StreamTitle of an ICY metadata block, or null when it has none. */
  private static String streamTitle(String block) {
    int start = block.indexOf(TITLE_START);
    if (start < 0) {
      return null;
    }
    start += TITLE_START.length();
    int end = block.indexOf("';", start);
    return end < 0 ? null : block.substring(start, end);
  }

  private void report(int loadGeneration, Runnable event) {
    mainHandler.post(() -> {
      if (loadGeneration == generation) {
        event.run();
      }
    });
  }

  private void onStreamEnded() {
    if (repeatMode == REPEAT_MODE_ALL || index + 1 < sources.size()) {
      moveTo((index + 1) % sources.size(), MEDIA_ITEM_TRANSITION_REASON_AUTO);
    } else {
      closeConnection();
      setState(STATE_ENDED);
    }
  }
}
