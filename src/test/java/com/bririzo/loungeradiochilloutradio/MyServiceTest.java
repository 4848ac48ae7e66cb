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
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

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

import res.Ids;

/**
 * Playback: a station tapped on the main screen, then MyService run from the recorded intent as
 * the host would. The JVM's HTTP proxy points OkHttp at a stream server on 127.0.0.1, so no
 * station's own address is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

  private static final String[] NAMES = RadioStations.loungeNames;
  private static final int LAST = NAMES.length - 1;

  private ServerSocket server;
  /** Each connection takes the next reply; an empty one ends the stream after its headers. */
  private final Queue<String> replies = new ConcurrentLinkedQueue<>();
  private final List<String> requests = new CopyOnWriteArrayList<>();
  private final List<String> statuses = new ArrayList<>();
  private ServiceController<MyService> controller;

  @Before
  public void startServer() throws IOException {
    server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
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
      while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
        head.write(in.read());
      }
      requests.add(head.toString(StandardCharsets.ISO_8859_1));
      String reply = replies.poll();
      OutputStream out = s.getOutputStream();
      if (reply.isEmpty()) {
        out.write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        return;
      }
      out.write(reply.getBytes(StandardCharsets.UTF_8));
      out.flush();
      while (in.read() >= 0) {
        // Keeps the stream open until the player closes it.
      }
    } catch (IOException closed) {
      // The player closed the stream.
    }
  }

  /** A stream whose first ICY metadata block, after 16 bytes of audio, names the title. */
  private static String icyStream(String title) {
    String meta = "StreamTitle='" + title + "';";
    int blocks = (meta.length() + 15) / 16;
    return "HTTP/1.1 200 OK\r\nicy-metaint: 16\r\n\r\n" + "a".repeat(16) + (char) blocks
        + meta + "\0".repeat(blocks * 16 - meta.length()) + "a".repeat(16) + '\0';
  }

  /** Taps lounge station {@code position} on the main screen and runs the service it starts. */
  private MyService play(int position) {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    MainActivity.statusView.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override public void afterTextChanged(Editable s) {
        statuses.add(s.toString());
      }
    });
    ListView list = activity.findViewById(Ids.loungeList);
    list.performItemClick(null, position, position);
    Intent intent = shadowOf(activity).getNextStartedService();
    controller = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
    return controller.get();
  }

  private void awaitStatus(String status) throws InterruptedException {
    for (int i = 0; i < 500 && !statuses.contains(status); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue("status " + status + " in " + statuses, statuses.contains(status));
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
      if (action.title.equals(button)) {
        action.actionIntent.send();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static List<String> effectBroadcasts() {
    List<String> actions = new ArrayList<>();
    for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      if (intent.hasExtra(AudioEffect.EXTRA_AUDIO_SESSION)) {
        actions.add(intent.getAction());
      }
    }
    return actions;
  }

  @Test
  public void playsStationWithItsStreamTitle() throws Exception {
    replies.add(icyStream("Artist - Song"));
    play(0);

    awaitStatus("(" + NAMES[0] + ") *** Artist - Song         ");
    // The screen shows "Connect..." on the tap, and the service again while it buffers.
    assertEquals(List.of("Connect... " + NAMES[0], "Connect... " + NAMES[0],
        "(" + NAMES[0] + ") ***          ",
        "(" + NAMES[0] + ") *** Artist - Song         "), statuses);
    assertTrue(requests.get(0).startsWith("GET " + HttpUrl.get(RadioStations.loungeUrls[0]) + " "));
    assertTrue(requests.get(0).contains("Icy-MetaData: 1"));
    assertEquals("Artist - Song", MyService.streamTitle);
    assertTrue(ongoing());
    assertEquals(NAMES[0], notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Artist - Song", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void failingStreamShowsConnectionError() throws Exception {
    replies.add("HTTP/1.1 503 Unavailable\r\nContent-Length: 0\r\n\r\n");
    play(0);

    awaitStatus("Connection error");
    assertEquals("tap to play", MyService.statusText);
    assertFalse(ongoing());
  }

  @Test
  public void notificationButtonsStopAndChangeStations() throws Exception {
    // The last station's stream ends at once, so playback wraps to the first station.
    replies.add("");
    replies.add(icyStream("Wrapped"));
    MyService service = play(LAST);
    awaitStatus("(" + NAMES[0] + ") *** Wrapped         ");
    assertEquals(0, MyService.mediaIndex);

    press("Pause");
    assertEquals("tap to play", MainActivity.statusView.getText().toString());
    assertFalse(ongoing());

    replies.add(icyStream("Back"));
    press("Previous");
    awaitStatus("(" + NAMES[LAST] + ") *** Back         ");
    assertTrue(ongoing());

    replies.add(icyStream("Next"));
    press("Next");
    awaitStatus("(" + NAMES[0] + ") *** Next         ");

    notification().deleteIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  @Test
  public void effectSessionOpensWhenReadyAndClosesWhenIdle() throws Exception {
    replies.add(icyStream("Song"));
    play(0);
    awaitStatus("(" + NAMES[0] + ") *** Song         ");
    assertTrue(MyService.effectSessionOpen);

    controller.destroy();
    controller = null;
    assertFalse(MyService.effectSessionOpen);
    assertEquals(List.of(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION,
        AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION), effectBroadcasts());
  }

  @Test
  public void serviceWithoutStationsStopsItself() {
    MyService.streamUrls = null;
    MyService service = Robolectric.buildService(MyService.class).create().get();
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }
}
