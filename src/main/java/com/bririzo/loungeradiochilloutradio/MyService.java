/*
 * Plays the stream URLs held in static arrays through ExoPlayer, exposes a media session, and
 * posts a player notification. It copies connection and track state into public static strings for
 * the activity to read. onCreate needs streamUrls and a matching channelNames already set, builds
 * one OkHttp progressive source per URL, and starts at mediaIndex. The inner listener turns player
 * events into status text. That text is shown in the activity's status view on the main thread and
 * kept as the notification's content text. Pausing is turned into a full stop, and a station
 * change while stopped starts playback again.
 */
package com.bririzo.loungeradiochilloutradio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.widget.TextView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.metadata.icy.IcyInfo;
import androidx.media3.session.MediaSession;
import androidx.media3.ui.PlayerNotificationManager;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Foreground service that plays the radio streams, shows the media notification
 * and reports the playback state to the user interface.
 */
public class MyService extends Service {

    /**
     * The exact value "tap to play" doubles as the stopped flag, which onMediaItemTransition tests
     * for.
     */
    public static String statusText = "tap to play";
    public static String displayText = "";
    public static String currentChannelName = "";
    public static String streamTitle = "";
    public static int playingTab = 0;
    /**
     * Index into both streamUrls and channelNames. It is read at startup and updated on every item
     * change.
     */
    public static int mediaIndex = 0;
    public static boolean startedFromFullList = true;
    /**
     * Session for which an effect-control session was opened; 0 means none.
     */
    public static int audioSessionId = 0;
    public static boolean effectSessionOpen = false;

    /**
     * These must be set before the service starts. channelNames needs an entry for every stream
     * index.
     */
    public static String[] channelNames = null;
    public static String[] streamUrls = null;
    public static boolean serviceActive = false;

    private ExoPlayer player = null;
    private PlayerListener playerListener = null;
    private Handler mainHandler = null;
    // Set to 4 in onDestroy; player callbacks ignore their events from then on.
    private int connectionState = 0;

    private MediaSession mediaSession = null;
    private PlayerNotificationManager notificationManager = null;
    /**
     * Content text of the notification, set by postStatus.
     */
    private String lastMessage = "";

    public MyService() {
    }

    @Override
    public void onCreate() {
        // An uncaught exception on any thread stops the service and ends the whole process.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handleCrash(thread, throwable));
        // With no URLs there is nothing to play, so the process is ended at once.
        if (streamUrls == null) {
            stopSelf();
            Process.killProcess(Process.myPid());
            return;
        }
        serviceActive = true;
        // Created on the thread running onCreate, so postStatus runs its view updates there.
        mainHandler = new Handler();
        Intent notificationIntent = new Intent(this, MainActivity.class);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        player = new ExoPlayer.Builder(this, renderersFactory).build();
        mediaSession = new MediaSession.Builder(this, player).build();
        // Notification channels exist only from Android 8.0. The id must match the one passed to
        // the notification builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", getString(R.string.app_name) + " channel",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        effectSessionOpen = false;
        streamTitle = "";
        // Both texts start as the connecting message, so the screen and the notification agree
        // before the first callback.
        displayText = statusText = "Connect... " + currentChannelName;
        connectionState = 0;
        lastMessage = statusText;
        notificationManager = new PlayerNotificationManager.Builder(this, 1, "my_channel_01")
                .setMediaDescriptionAdapter(new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        return pendingIntent;
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback bitmapCallback) {
                        return BitmapFactory.decodeResource(getResources(), R.drawable.large_icon);
                    }

                    @Override
                    public CharSequence getCurrentContentText(Player player) {
                        return lastMessage;
                    }

                    @Override
                    public CharSequence getCurrentContentTitle(Player player) {
                        return currentChannelName;
                    }
                }).setNotificationListener(new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean isOngoing) {
                        // While the notification is ongoing the service runs in the foreground.
                        // Otherwise foreground is dropped but the notification is kept.
                        if (isOngoing) {
                            startForeground(notificationId, notification);
                            serviceActive = false;
                        } else {
                            stopForeground(false);
                        }
                    }

                    @Override
                    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                        // Swiping the notification away stops the service.
                        if (dismissedByUser) {
                            stopSelf();
                        }
                    }
                }).setSmallIconResourceId(R.drawable.small_icon).build();
        notificationManager.setUseNextAction(true);
        notificationManager.setUsePreviousAction(true);
        notificationManager.setUseStopAction(false);
        notificationManager.setPlayer(player);
        notificationManager.setMediaSessionToken(mediaSession.getPlatformToken());
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        OkHttpDataSource.Factory httpDsFactory = new OkHttpDataSource.Factory(okHttpClient);
        List<MediaSource> mediaSources = new ArrayList<>();
        // There is one source per URL, in order, so a media item index is also the index into
        // streamUrls and channelNames.
        for (String streamUrl : streamUrls) {
            mediaSources.add(new ProgressiveMediaSource.Factory(httpDsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(streamUrl))));
        }
        player.setMediaSources(mediaSources);
        // Starts at the chosen station. Repeat-all makes "next" on the last station wrap to the
        // first.
        player.seekToDefaultPosition(mediaIndex);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setPlayWhenReady(true);
        // Holds wake and Wi-Fi locks while streaming.
        player.setWakeMode(C.WAKE_MODE_NETWORK);
        // Unplugging headphones pauses the player, and the listener then turns that pause into a
        // stop.
        player.setHandleAudioBecomingNoisy(true);
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build();
        // true lets the player handle audio focus.
        player.setAudioAttributes(audioAttributes, true);
        playerListener = new PlayerListener();
        player.addListener(playerListener);
        player.prepare();
    }

    @Override
    public void onDestroy() {
        // Set first, so guarded callbacks fired during stop neither post status nor restart the
        // player.
        connectionState = 4;
        if (mediaSession != null) {
            mediaSession.release();
        }
        if (player != null) {
            player.stop();
            player.removeListener(playerListener);
            // Detaches the notification from the player before the player is released.
            notificationManager.setPlayer(null);
            player.release();
            mediaSession = null;
            player = null;
        }
        stopForeground(true);
        serviceActive = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started; binding is not supported.
        return null;
    }

    private void handleCrash(Thread thread, Throwable throwable) {
        stopSelf();
        Process.killProcess(Process.myPid());
    }

    /**
     * message feeds the notification text and status feeds the on-screen label. The label is set
     * on the main thread and skipped when the activity has no status view.
     */
    private void postStatus(final String message, final String status) {
        lastMessage = message;
        mainHandler.post(() -> {
            TextView statusView = MainActivity.statusView;
            if (statusView != null) {
                statusView.setText(status);
            }
        });
    }

    private class PlayerListener implements Player.Listener {

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            // Runs for next or previous, for the repeat wrap and for the initial seek. The index
            // must be within channelNames.
            mediaIndex = player.getCurrentMediaItemIndex();
            currentChannelName = channelNames[mediaIndex];
            // Changing station while stopped starts the new station. For example, tapping "next"
            // in the notification after a stop begins playback.
            if (statusText.equals("tap to play")) {
                if (connectionState < 4) {
                    player.setPlayWhenReady(true);
                    player.prepare();
                }
            }
        }

        @Override
        public void onMetadata(Metadata metadata) {
            if (connectionState < 4) {
                int len = metadata.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        Metadata.Entry entry = metadata.get(i);
                        if (entry instanceof IcyInfo) {
                            streamTitle = ((IcyInfo) entry).title;
                            // Channel "Lounge" with title "Track" gives "(Lounge) *** Track"
                            // followed by trailing spaces.
                            displayText = "(" + currentChannelName + ") *** " + streamTitle + "         ";
                            postStatus(streamTitle, displayText);
                        }
                    }
                }
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // Any pause, whether from the user, from unplugged headphones or from lost focus,
            // becomes a stop. The stop moves the player to idle, so playing again needs the
            // prepare in onMediaItemTransition.
            if (!playWhenReady) {
                if (connectionState < 4) {
                    player.stop();
                    statusText = "tap to play";
                    postStatus("tap to play", statusText);
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // Buffering clears the old title, so READY shows the placeholder until new metadata
            // arrives.
            if (state == Player.STATE_BUFFERING) {
                if (connectionState < 4) {
                    streamTitle = "";
                    statusText = "Connect... " + currentChannelName;
                    postStatus(statusText, statusText);
                }
            }
            if (state == Player.STATE_READY) {
                if (connectionState < 4) {
                    // The placeholder is shown only when no title has arrived yet; a known title
                    // stays on screen.
                    if ("".equals(streamTitle)) {
                        displayText = "(" + currentChannelName + ") ***          ";
                        postStatus("***", displayText);
                    }
                    audioSessionId = player.getAudioSessionId();
                    // Announces the audio session through the standard audio-effect broadcast, so
                    // effect apps can attach. A session id of 0 means none is open yet.
                    if (audioSessionId != 0) {
                        Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
                        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
                        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                        sendBroadcast(intent);
                        effectSessionOpen = true;
                    }
                }
            }
            // This branch is not guarded by connectionState, so it still runs while the service is
            // being destroyed.
            if (state == Player.STATE_IDLE) {
                effectSessionOpen = false;
                streamTitle = "";
                audioSessionId = player.getAudioSessionId();
                if (audioSessionId != 0) {
                    Intent intent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
                    intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
                    intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                    sendBroadcast(intent);
                    audioSessionId = 0;
                }
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Sets the stopped flag so a later station change restarts playback, while the label
            // shows the error instead.
            if (connectionState < 4) {
                statusText = "tap to play";
                postStatus("Connection error", "Connection error");
            }
        }
    }

}
