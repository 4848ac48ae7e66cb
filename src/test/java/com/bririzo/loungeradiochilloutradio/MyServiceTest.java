/*
 * Plays stations end to end under Robolectric. play() taps a lounge row on a real MainActivity,
 * then builds MyService from the recorded start intent, just as the host would. The service's
 * player fetches each stream through the JVM HTTP proxy, which startServer points at a loopback
 * ServerSocket that answers connections from a queue of replies. A TextWatcher records every
 * status line, and await advances the main looper until the expected text appears. Tests then
 * inspect notification 1, its action buttons and the audio-effect broadcasts. stopServer destroys
 * the service, clears the proxy properties and closes the server.
 */
package com.bririzo.loungeradiochilloutradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;


/**
 * Playback: a station tapped on the main screen, then MyService run from the recorded intent as
 * the host would. The JVM's HTTP proxy points OkHttp at a stream server on 127.0.0.1, so no
 * station's own address is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

  private static final String[] NAMES = RadioStations.loungeNames;
  /**
   * Index of the last lounge station, used to reach the wrap-around to station 0.
   */
  private static final int LAST = NAMES.length - 1;
  /**
   * Audio bytes between metadata blocks, sent to the player in the icy-metaint header.
   */
  private static final int META_INTERVAL = 4096;

  private ServerSocket server;
  /**
   * Each connection takes the next reply, or the last one again: an HTTP reply as it stands, else
   * 3 s of silent MP3 frames whose first ICY metadata block names that title, if any. Robolectric
   * has no MP3 decoder, so the player is ready once such a stream is loaded whole.
   */
  private final Queue<String> replies = new ConcurrentLinkedQueue<>();
  /**
   * Written by the connection threads: when the queue is empty, the previous reply is served
   * again, so a single queued reply covers every reconnect and preload.
   */
  private volatile String lastReply;
  /**
   * Filled by the server threads while the test thread reads it, hence a concurrent list.
   */
  private final List<String> requests = new CopyOnWriteArrayList<>();
  /**
   * Filled only by the TextWatcher, which runs when the status view's text changes on the main
   * thread.
   */
  private final List<String> statuses = new ArrayList<>();
  /**
   * Lets stopServer destroy the service; a test that destroys it itself sets this to null.
   */
  private ServiceController<MyService> controller;

  @Before
  public void startServer() throws IOException {
    // Port 0 takes any free port, with a backlog of 50, bound to loopback only.
    server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    // Plain http requests sent through a proxy carry the full station URL in the request line,
    // which playsStationWithItsStreamTitle checks.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
    // Each connection gets its own thread, so a stream held open does not block the player's next
    // connection. The loop ends when server.close() makes accept throw.
    Thread acceptor = new Thread(() -> {
      try {
        while (true) {
          Socket socket = server.accept();
          new Thread(() -> answer(socket)).start();
        }
      } catch (IOException closed) {
        // The test is over.
      }
    });
    // As a daemon thread, it cannot keep the JVM alive after the tests.
    acceptor.setDaemon(true);
    acceptor.start();
  }

  @After
  public void stopServer() throws IOException {
    if (controller != null) {
      controller.destroy();
    }
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.close();
  }

  private void answer(Socket socket) {
    try (Socket s = socket) {
      InputStream in = s.getInputStream();
      ByteArrayOutputStream head = new ByteArrayOutputStream();
      // Reads the request head one byte at a time up to the blank line; a GET has no body to read.
      while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
        head.write(in.read());
      }
      requests.add(head.toString(StandardCharsets.ISO_8859_1));
      String reply = replies.poll();
      if (reply == null) {
        reply = lastReply;
      }
      lastReply = reply;
      OutputStream out = s.getOutputStream();
      // A reply starting with "HTTP" is written as it stands, as with the 503 in
      // failingStreamShowsConnectionError.
      if (reply.startsWith("HTTP")) {
        out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
        return;
      }
      out.write(("HTTP/1.1 200 OK\r\nicy-metaint: " + META_INTERVAL + "\r\n\r\n")
          .getBytes(StandardCharsets.ISO_8859_1));
      String meta = "StreamTitle='" + reply + "';";
      // The metadata is padded to a multiple of 16 bytes behind one length byte that counts
      // 16-byte units. "StreamTitle='Artist - Song';" is 28 chars, which pads to 32, so the block
      // is 33 bytes with a length byte of 2; an empty title gives 17 bytes and a length byte of 1.
      byte[] block = new byte[(meta.length() + 15) / 16 * 16 + 1];
      block[0] = (byte) (block.length / 16);
      System.arraycopy(meta.getBytes(StandardCharsets.UTF_8), 0, block, 1, meta.length());
      // Silent MPEG-1 Layer III frames, 128 kbit/s at 44.1 kHz.
      byte[] frame = new byte[417];
      frame[0] = (byte) 0xFF;
      frame[1] = (byte) 0xFB;
      frame[2] = (byte) 0x90;
      frame[3] = (byte) 0x64;
      // Sends 50040 bytes, with a metadata slot after every 4096 audio bytes, 12 slots in all.
      // Only the first slot, where sent is 4095, carries the title block; the others, and all
      // slots for an empty title, are a single zero byte that means no metadata.
      for (int sent = 0; sent < 120 * frame.length; sent++) {
        out.write(frame[sent % frame.length]);
        if ((sent + 1) % META_INTERVAL == 0) {
          out.write(sent < META_INTERVAL && !reply.isEmpty() ? block : new byte[1]);
        }
      }
    } catch (IOException closed) {
      // The player closed the stream.
    }
  }

  /** Taps lounge station {@code position} on the main screen and runs the service it starts. */
  private MyService play(int position) {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // statusView is static on MainActivity, so the watcher sees every status that the screen and
    // the service write.
    MainActivity.statusView.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override public void afterTextChanged(Editable s) {
        statuses.add(s.toString());
      }
    });
    ListView list = activity.findViewById(R.id.loungeList);
    list.performItemClick(null, position, position);
    Intent intent = shadowOf(activity).getNextStartedService();
    // create and then startCommand, with flags 0 and start ID 1, is the order the host would use.
    controller = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
    return controller.get();
  }

  /** Lets the player's clock run, 0.1 s a step, until {@code done} holds. */
  private static void await(Supplier<String> what, BooleanSupplier done) throws InterruptedException {
    // Up to 500 steps of 100 ms of looper time (50 s) may pass; the 10 ms real sleep gives the
    // server and player threads time to move the stream on.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(10);
    }
    assertTrue(what.get(), done.getAsBoolean());
  }

  private void awaitStatus(String status) throws InterruptedException {
    // Passes once the status has appeared at any time, even if a later one replaced it.
    await(() -> "status " + status + " in " + statuses, () -> statuses.contains(status));
  }

  private static Notification notification() {
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    return shadowOf(manager).getNotification(1);
  }

  private static boolean ongoing() {
    return (notification().flags & Notification.FLAG_ONGOING_EVENT) != 0;
  }

  private static void press(String button) throws PendingIntent.CanceledException {
    for (Notification.Action action : notification().actions) {
      // A title that matches no button sends nothing; the idle that follows still lets the service
      // handle any sent intent.
      if (action.title.equals(button)) {
        action.actionIntent.send();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static List<String> effectBroadcasts() {
    List<String> actions = new ArrayList<>();
    for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      // Only intents carrying an audio session extra count, in the order they were sent.
      if (intent.hasExtra(AudioEffect.EXTRA_AUDIO_SESSION)) {
        actions.add(intent.getAction());
      }
    }
    return actions;
  }

  @Test
  public void playsStationWithItsStreamTitle() throws Exception {
    replies.add("Artist - Song");
    play(0);

    awaitStatus("(" + NAMES[0] + ") *** Artist - Song         ");
    // The screen shows "Connect..." on the tap, and the service again while it buffers. The title
    // comes with the stream's start, so it stands in place of the "***" of the ready state.
    assertEquals(List.of("Connect... " + NAMES[0], "Connect... " + NAMES[0],
        "(" + NAMES[0] + ") *** Artist - Song         "), statuses);
    // HttpUrl.get writes the station URL the way OkHttp puts it in the request line, for example
    // with "/" added to a bare host.
    assertTrue(requests.get(0).startsWith("GET " + HttpUrl.get(RadioStations.loungeUrls[0]) + " "));
    // The player asks for ICY metadata, so the server's title blocks reach it.
    assertTrue(requests.get(0).contains("Icy-MetaData: 1"));
    assertEquals("Artist - Song", MyService.streamTitle);
    assertTrue(ongoing());
    assertEquals(NAMES[0], notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Artist - Song", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void failingStreamShowsConnectionError() throws Exception {
    replies.add("HTTP/1.1 503 Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
    play(0);

    awaitStatus("Connection error");
    // After the failure, the shared status is back to "tap to play" and the notification can be
    // dismissed.
    assertEquals("tap to play", MyService.statusText);
    assertFalse(ongoing());
  }

  @Test
  public void notificationButtonsStopAndChangeStations() throws Exception {
    // The last station's stream has no title; when it ends, playback wraps to the first.
    replies.add("");
    MyService service = play(LAST);
    awaitStatus("(" + NAMES[LAST] + ") ***          ");
    // Because lastReply repeats the empty reply, the first station also gets a silent stream with
    // no title.
    await(() -> "wrapped to the first station", () -> MyService.mediaIndex == 0);
    assertEquals(NAMES[0], MyService.currentChannelName);

    press("Pause");
    assertEquals("tap to play", MainActivity.statusView.getText().toString());
    assertFalse(ongoing());

    // The player loads the next station as soon as the current one is loaded.
    replies.add("Back");
    replies.add("Next");
    // From station 0, Previous wraps to LAST, whose connection takes "Back"; the preload of the
    // following station, index 0, takes "Next", which the Next press then shows.
    press("Previous");
    awaitStatus("(" + NAMES[LAST] + ") *** Back         ");
    assertTrue(ongoing());

    press("Next");
    awaitStatus("(" + NAMES[0] + ") *** Next         ");

    // The delete intent is what dismissing the notification sends; the service stops itself.
    notification().deleteIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  @Test
  public void effectSessionOpensWhenReadyAndClosesWhenIdle() throws Exception {
    replies.add("");
    play(0);
    awaitStatus("(" + NAMES[0] + ") ***          ");
    assertTrue(MyService.effectSessionOpen);

    controller.destroy();
    // Null keeps stopServer from destroying the service a second time.
    controller = null;
    assertFalse(MyService.effectSessionOpen);
    assertEquals(List.of(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION,
        AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION), effectBroadcasts());
  }

  @Test
  public void serviceWithoutStationsStopsItself() {
    // Without station addresses, even a service built with no intent stops itself at create and
    // has the process killed, as ShadowProcess records.
    MyService.streamUrls = null;
    MyService service = Robolectric.buildService(MyService.class).create().get();
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }
}
