/*
 * Stand-in for androidx.media3's PlayerNotificationManager (not served here), with the obfuscated
 * member names that MyService calls. It posts a media notification at every change of the
 * player; its buttons and its delete intent come back to a receiver of its own.
 */
package androidx.media3.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.session.MediaSession;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class PlayerNotificationManager {

  /** Gives the notification its texts, icon and content intent. */
  public interface MediaDescriptionAdapter {
    PendingIntent createCurrentContentIntent(Player player);

    Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);

    /** The content text. */
    CharSequence c(Player player);

    /** The content title. */
    CharSequence d(Player player);
  }

  /** Told when the notification is posted or taken down. */
  public interface NotificationListener {
    void onNotificationPosted(int notificationId, Notification notification, boolean ongoing);

    void onNotificationCancelled(int notificationId, boolean dismissedByUser);
  }

  /** For a large icon that comes later; this stand-in takes the one given at once. */
  public static final class BitmapCallback {}

  public static final class Builder {
    private final Context context;
    private final int notificationId;
    private final String channelId;
    private MediaDescriptionAdapter adapter;
    private NotificationListener listener;
    private int smallIcon;

    public Builder(Context context, int notificationId, String channelId) {
      this.context = context;
      this.notificationId = notificationId;
      this.channelId = channelId;
    }

    public Builder setMediaDescriptionAdapter(MediaDescriptionAdapter adapter) {
      this.adapter = adapter;
      return this;
    }

    public Builder setNotificationListener(NotificationListener listener) {
      this.listener = listener;
      return this;
    }

    /** Sets the small icon. */
    public Builder d(int smallIcon) {
      this.smallIcon = smallIcon;
      return this;
    }

    public PlayerNotificationManager build() {
      return new PlayerNotificationManager(this);
    }
  }

  private static final String ACTION_PLAY = "androidx.media3.ui.notification.play";
  private static final String ACTION_PAUSE = "androidx.media3.ui.notification.pause";
  private static final String ACTION_NEXT = "androidx.media3.ui.notification.next";
  private static final String ACTION_PREVIOUS = "androidx.media3.ui.notification.prev";
  private static final String ACTION_DISMISS = "androidx.media3.ui.notification.dismiss";

  private final Context context;
  private final int notificationId;
  private final String channelId;
  private final MediaDescriptionAdapter adapter;
  private final NotificationListener listener;
  private final int smallIcon;
  private final NotificationManager notificationManager;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Runnable update = this::postNotification;
  private final Player.Listener playerListener = new Player.Listener() {
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
      scheduleUpdate();
    }

    @Override
    public void onMetadata(Metadata metadata) {
      scheduleUpdate();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
      scheduleUpdate();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
      scheduleUpdate();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
      scheduleUpdate();
    }
  };
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onAction(intent.getAction());
    }
  };
  private Player player;
  private MediaSession.Token token;
  private boolean useNext;
  private boolean usePrevious;
  private boolean useStop;

  private PlayerNotificationManager(Builder builder) {
    context = builder.context;
    notificationId = builder.notificationId;
    channelId = builder.channelId;
    adapter = builder.adapter;
    listener = builder.listener;
    smallIcon = builder.smallIcon;
    notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /** Whether the notification has a next button. */
  public void u(boolean useNext) {
    this.useNext = useNext;
  }

  /** Whether the notification has a previous button. */
  public void v(boolean usePrevious) {
    this.usePrevious = usePrevious;
  }

  /** Whether the notification has a stop button; kept only. */
  public void t(boolean useStop) {
    this.useStop = useStop;
  }

  public void setMediaSessionToken(MediaSession.Token token) {
    this.token = token;
  }

  /** Follows this player; null takes the notification down. */
  public void setPlayer(Player newPlayer) {
    if (player != null) {
      player.removeListener(playerListener);
      mainHandler.removeCallbacks(update);
      context.unregisterReceiver(receiver);
      notificationManager.cancel(notificationId);
      listener.onNotificationCancelled(notificationId, false);
    }
    player = newPlayer;
    if (player != null) {
      IntentFilter filter = new IntentFilter();
      for (String action : new String[] {ACTION_PLAY, ACTION_PAUSE, ACTION_NEXT, ACTION_PREVIOUS, ACTION_DISMISS}) {
        filter.addAction(action);
      }
      context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
      player.addListener(playerListener);
    }
  }

  private void scheduleUpdate() {
    mainHandler.removeCallbacks(update);
    mainHandler.post(update);
  }

  private void onAction(String action) {
    if (ACTION_PLAY.equals(action)) {
      player.prepare();
      player.setPlayWhenReady(true);
    } else if (ACTION_PAUSE.equals(action)) {
      player.setPlayWhenReady(false);
    } else if (ACTION_NEXT.equals(action)) {
      player.seekToNext();
    } else if (ACTION_PREVIOUS.equals(action)) {
      player.seekToPrevious();
    } else if (ACTION_DISMISS.equals(action)) {
      listener.onNotificationCancelled(notificationId, true);
    }
  }

  private PendingIntent broadcast(String action) {
    Intent intent = new Intent(action).setPackage(context.getPackageName());
    return PendingIntent.getBroadcast(context, 0, intent,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private Notification.Action action(int icon, String title, String action) {
    return new Notification.Action.Builder(icon, title, broadcast(action)).build();
  }

  private void postNotification() {
    int state = player.getPlaybackState();
    boolean playing = player.getPlayWhenReady()
        && (state == Player.STATE_BUFFERING || state == Player.STATE_READY);
    Notification.Builder builder = new Notification.Builder(context, channelId)
        .setSmallIcon(smallIcon)
        .setContentTitle(adapter.d(player))
        .setContentText(adapter.c(player))
        .setContentIntent(adapter.createCurrentContentIntent(player))
        .setLargeIcon(adapter.getCurrentLargeIcon(player, new BitmapCallback()))
        .setDeleteIntent(broadcast(ACTION_DISMISS))
        .setOngoing(playing)
        .setOnlyAlertOnce(true)
        .setVisibility(Notification.VISIBILITY_PUBLIC)
        .setStyle(new Notification.MediaStyle().setMediaSession(token));
    if (usePrevious) {
      builder.addAction(action(android.R.drawable.ic_media_previous, "Previous", ACTION_PREVIOUS));
    }
    builder.addAction(playing
        ? action(android.R.drawable.ic_media_pause, "Pause", ACTION_PAUSE)
        : action(android.R.drawable.ic_media_play, "Play", ACTION_PLAY));
    if (useNext) {
      builder.addAction(action(android.R.drawable.ic_media_next, "Next", ACTION_NEXT));
    }
    Notification notification = builder.build();
    notificationManager.notify(notificationId, notification);
    listener.onNotificationPosted(notificationId, notification, playing);
  }
}
