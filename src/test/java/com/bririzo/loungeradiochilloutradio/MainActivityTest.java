/*
 * Drives MainActivity under Robolectric as the launcher would. Each test calls start() before any
 * helper that reads activity, then acts on list rows, the tab host, the options menu and the
 * screen's public click handlers. It checks the results through the status line, star images,
 * toasts, recorded service and activity intents, and the files saved in the app's files directory.
 * MyService's static playback fields are read and set directly, because the screen and the service
 * share them. resetPlayback puts those fields back before every test, since the tests rely on a
 * known starting status and tab.
 */
package com.bririzo.loungeradiochilloutradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.yandex.mobile.ads.banner.BannerAdView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;


/** The main screen, started by Robolectric as the launcher would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Kept so that tests can drive the lifecycle (pause, stop, restart, destroy). A second start()
   * replaces both fields, and later helpers then read the new screen.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void resetPlayback() {
    // The playback state lives in static fields, which outlast one test.
    MyService.statusText = "tap to play";
    MyService.streamTitle = "";
    MyService.playingTab = 0;
    MyService.mediaIndex = 0;
    MyService.startedFromFullList = true;
    MyService.effectSessionOpen = false;
    MyService.serviceActive = false;
  }

  /**
   * setup() runs create, start, resume and visible; idling the main looper afterwards runs
   * whatever the screen posted during setup, so the assertions see it settled.
   */
  private MainActivity start() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private ListView list(int id) {
    return activity.findViewById(id);
  }

  /**
   * A null convertView means no recycled row is handed in; the returned row is not attached to the
   * list, but its buttons act on the adapter's entries.
   */
  private View row(int listId, int position) {
    ListView list = list(listId);
    return list.getAdapter().getView(position, null, list);
  }

  private String status() {
    return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
  }

  /**
   * The resource ID the star's drawable was created from tells which star image is showing.
   */
  private int starImage() {
    ImageView star = activity.findViewById(R.id.favoriteStar);
    return shadowOf(star.getDrawable()).getCreatedFromResId();
  }

  /**
   * With no view and the position passed as the ID, the list's item click listener gets the same
   * call a real tap would make.
   */
  private void click(int listId, int position) {
    list(listId).performItemClick(null, position, position);
  }

  /**
   * Web links and searches start a chooser, whose EXTRA_INTENT holds the real intent; each call
   * takes the next started activity off the queue.
   */
  private Intent chooserTarget() {
    return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
  }

  @Test
  public void showsBothStationListsAndTheStatusLine() {
    start();
    TabHost tabs = activity.findViewById(R.id.tabHost);
    TextView loLabel = tabs.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
    TextView easyLabel = tabs.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
    assertEquals("LO-CH", loLabel.getText().toString());
    assertEquals("EASY", easyLabel.getText().toString());
    assertEquals(RadioStations.loungeNames.length, list(R.id.loungeList).getAdapter().getCount());
    assertEquals(RadioStations.jazzNames.length, list(R.id.easyList).getAdapter().getCount());
    TextView name = row(R.id.easyList, 2).findViewById(R.id.station_name);
    // Row labels carry a 1-based number, so position 2 shows "3." before the name.
    assertEquals("3." + RadioStations.jazzNames[2], name.getText().toString());
    ImageView star = row(R.id.loungeList, 0).findViewById(R.id.favorite_button);
    assertEquals(R.drawable.favorite_off, shadowOf(star.getDrawable()).getCreatedFromResId());
    assertEquals("tap to play", status());

    // While a stream is active, a new screen shows the stream's text.
    MyService.statusText = "Connect... X";
    MyService.displayText = "(X) *** Song";
    start();
    assertEquals("(X) *** Song", status());
  }

  @Test
  public void starsAreCappedAndKeptAcrossStarts() throws Exception {
    start();
    // Taps 26 stars, rows 0 to 25: the first 25 are accepted, and the 26th is refused with a toast
    // and leaves row 25 unstarred.
    for (int i = 0; i < 26; i++) {
      row(R.id.loungeList, i).findViewById(R.id.favorite_button).performClick();
    }
    assertEquals("Max 25 favorites!", ShadowToast.getTextOfLatestToast());
    FavoritesAdapter adapter = (FavoritesAdapter) list(R.id.loungeList).getAdapter();
    assertEquals(25, adapter.getFavorites().size());
    assertFalse(adapter.getItemAt(25).favorite);
    ImageView star = row(R.id.loungeList, 25).findViewById(R.id.favorite_button);
    assertEquals(R.drawable.favorite_off, shadowOf(star.getDrawable()).getCreatedFromResId());
    // Unstarring is never refused.
    row(R.id.loungeList, 0).findViewById(R.id.favorite_button).performClick();
    row(R.id.easyList, 3).findViewById(R.id.favorite_button).performClick();
    // Favourites are on disk once stop() returns, so the files can be read at once.
    controller.pause().stop();

    File files = RuntimeEnvironment.getApplication().getFilesDir();
    // The lounge favourites go to dr_radio.fav and the easy list's to dr_radio3.fav, one station
    // name per line. Of the 25 starred rows, row 0 was unstarred, which leaves rows 1 to 24: 24
    // lines, the first being row 1's name.
    List<String> saved = Files.readAllLines(new File(files, "dr_radio.fav").toPath());
    assertEquals(24, saved.size());
    assertEquals(RadioStations.loungeNames[1], saved.get(0));
    assertEquals(List.of(RadioStations.jazzNames[3]),
        Files.readAllLines(new File(files, "dr_radio3.fav").toPath()));

    // A fresh screen reads the files back, so row 0 stays off and rows 1 to 24 come back starred.
    start();
    FavoritesAdapter restored = (FavoritesAdapter) list(R.id.loungeList).getAdapter();
    assertFalse(restored.getItemAt(0).favorite);
    assertTrue(restored.getItemAt(24).favorite);
    assertTrue(((FavoritesAdapter) list(R.id.easyList).getAdapter()).getItemAt(3).favorite);
  }

  @Test
  public void bigStarSwitchesTheCurrentTabToItsFavourites() {
    start();
    row(R.id.loungeList, 4).findViewById(R.id.favorite_button).performClick();
    row(R.id.loungeList, 7).findViewById(R.id.favorite_button).performClick();

    // favor toggles the current tab between its full list and a view of its starred stations, kept
    // in list order; row 7's name is therefore item 1. The big star shows on while the favourites
    // view is up.
    activity.favor(null);
    ListAdapter favourites = list(R.id.loungeList).getAdapter();
    assertEquals(2, favourites.getCount());
    assertEquals(RadioStations.loungeNames[7], favourites.getItem(1));
    assertEquals(android.R.drawable.btn_star_big_on, starImage());

    TabHost tabs = activity.findViewById(R.id.tabHost);
    tabs.setCurrentTab(1);
    assertEquals(android.R.drawable.btn_star_big_off, starImage());
    // The easy tab still shows its full list, whose adapter is also a FavoritesAdapter; the
    // favourites view is chosen per tab and is kept when switching back.
    assertTrue(list(R.id.easyList).getAdapter() instanceof FavoritesAdapter);
    tabs.setCurrentTab(0);
    assertEquals(android.R.drawable.btn_star_big_on, starImage());

    activity.favor(null);
    // A second favor returns the tab to its full list.
    assertEquals(RadioStations.loungeNames.length, list(R.id.loungeList).getAdapter().getCount());
  }

  @Test
  public void tappingAStationStartsTheServiceWithItsList() {
    start();
    click(R.id.easyList, 5);
    // Each tap first stops the running service and then starts it once, with the tapped list's
    // arrays placed in MyService's statics. Here the easy tab gives tab 1 and index 5.
    assertEquals(MyService.class.getName(),
        shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    Intent started = shadowOf(activity).getNextStartedService();
    assertEquals(MyService.class.getName(), started.getComponent().getClassName());
    assertNull(shadowOf(activity).getNextStartedService());
    assertEquals("Connect... " + RadioStations.jazzNames[5], status());
    assertSame(RadioStations.jazzUrls, MyService.streamUrls);
    assertEquals(1, MyService.playingTab);
    assertEquals(5, MyService.mediaIndex);

    // A tap in a favourites view hands on that view's names and addresses.
    row(R.id.loungeList, 2).findViewById(R.id.favorite_button).performClick();
    row(R.id.loungeList, 9).findViewById(R.id.favorite_button).performClick();
    activity.favor(null);
    click(R.id.loungeList, 1);
    assertEquals(List.of(RadioStations.loungeNames[2], RadioStations.loungeNames[9]),
        List.of(MyService.channelNames));
    // The index and addresses handed on are those of the favourites view: view position 1 is
    // lounge row 9.
    assertEquals(RadioStations.loungeUrls[9], MyService.streamUrls[1]);
    assertEquals(1, MyService.mediaIndex);
    assertFalse(MyService.startedFromFullList);

    // Taps are ignored while the service is starting.
    shadowOf(activity).clearStartedServices();
    MyService.serviceActive = true;
    click(R.id.loungeList, 0);
    assertNull(shadowOf(activity).getNextStartedService());
    MyService.serviceActive = false;

    ConnectivityManager cm =
        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network stands for no connection: the tap only writes the message and starts
    // nothing.
    shadowOf(cm).setActiveNetworkInfo(null);
    click(R.id.loungeList, 0);
    assertEquals("No internet connection", status());
    assertNull(shadowOf(activity).getNextStartedService());
  }

  @Test
  public void stopButtonStopsTheService() {
    start();
    click(R.id.loungeList, 0);
    // The tap stopped the old stream first.
    shadowOf(activity).getNextStoppedService();
    // With the tap's stop taken off the queue, the next recorded stop is bstop_click's, which also
    // resets both the screen and the static status.
    activity.bstop_click(null);
    assertEquals(MyService.class.getName(),
        shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    assertEquals("tap to play", status());
    assertEquals("tap to play", MyService.statusText);
  }

  private Menu optionsMenu() {
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    // A count of seven guards every menu test against a changed menu resource.
    assertEquals(7, menu.size());
    return menu;
  }

  @Test
  public void menuItemsDoTheirWork() {
    start();
    // Robolectric's package manager knows no effect panel activity by default, so the Equalizer
    // item starts hidden.
    assertFalse(optionsMenu().findItem(R.id.menuEqualizer).isVisible());

    shadowOf(activity).clickMenuItem(R.id.menuEqualizer);
    assertEquals("Select station", ShadowToast.getTextOfLatestToast());
    MyService.effectSessionOpen = true;
    MyService.audioSessionId = 7;
    // Once an effect session is marked open, the panel intent carries the service's session ID,
    // here 7.
    shadowOf(activity).clickMenuItem(R.id.menuEqualizer);
    Intent equalizer = shadowOf(activity).getNextStartedActivity();
    assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, equalizer.getAction());
    assertEquals(7, equalizer.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0));

    shadowOf(activity).clickMenuItem(R.id.menuWebSearch);
    assertEquals("No track info", ShadowToast.getTextOfLatestToast());
    MyService.streamTitle = "Artist - Song";
    shadowOf(activity).clickMenuItem(R.id.menuWebSearch);
    // The query is the stream title with " mp3" appended and spaces encoded as %20: "Artist -
    // Song" gives "Artist%20-%20Song%20mp3".
    assertEquals("https://www.google.com/search?q=Artist%20-%20Song%20mp3",
        chooserTarget().getDataString());
    shadowOf(activity).clickMenuItem(R.id.menuPlayFromSearch);
    Intent play = chooserTarget();
    assertEquals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH, play.getAction());
    assertEquals("Artist - Song", play.getStringExtra(SearchManager.QUERY));
    shadowOf(activity).clickMenuItem(R.id.menuPrivacyPolicy);
    assertEquals("https://radio.example/privacy_policy.html", chooserTarget().getDataString());

    shadowOf(activity).clickMenuItem(R.id.menuAbout);
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("e-mail: "));
    shadowOf(activity).clickMenuItem(R.id.menuPrivacyOptions);
    // The privacy options answer arrives through the main looper, so it is idled before the toast
    // is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("EU user only!", ShadowToast.getTextOfLatestToast());

    shadowOf(activity).clickMenuItem(R.id.menuExit);
    // Exit finishes the screen and also resets the shared status to "tap to play".
    assertTrue(activity.isFinishing());
    assertEquals("tap to play", MyService.statusText);

    // The Equalizer item shows once an app offers the effect panel.
    ResolveInfo panel = new ResolveInfo();
    panel.activityInfo = new ActivityInfo();
    panel.activityInfo.packageName = "eq";
    panel.activityInfo.name = "Panel";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
        new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL), panel);
    // A new screen is built once the package manager knows a panel activity, and its freshly built
    // menu then shows Equalizer.
    start();
    assertTrue(optionsMenu().findItem(R.id.menuEqualizer).isVisible());
  }

  @Test
  public void comingBackSelectsThePlayingTabAndStation() {
    start();
    MyService.playingTab = 1;
    MyService.mediaIndex = 40;
    // The statics change while the screen is up; the full pause, stop, restart, resume cycle makes
    // the returning screen select tab 1 and row 40 of the easy list.
    controller.pause().stop().restart().resume();
    assertEquals(1, ((TabHost) activity.findViewById(R.id.tabHost)).getCurrentTab());
    assertEquals(40, list(R.id.easyList).getSelectedItemPosition());
  }

  private void setSimCountry(String country) {
    TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.TELEPHONY_SERVICE);
    // The SIM country decides the banner: "us" gets one and "cn" none.
    shadowOf(tm).setSimCountryIso(country);
  }

  @Test
  public void bannerAsWideAsTheWindowAfterConsent() {
    setSimCountry("us");
    start();
    LinearLayout container = activity.findViewById(R.id.bannerContainer);
    assertEquals(1, container.getChildCount());
    BannerAdView banner = (BannerAdView) container.getChildAt(0);
    assertEquals(activity.getWindowManager().getCurrentWindowMetrics().getBounds().width(),
        banner.getLayoutParams().width, 1);

    controller.destroy();
    assertEquals(0, container.getChildCount());
  }

  @Test
  public void noBannerForChina() {
    setSimCountry("cn");
    start();
    assertEquals(0, ((LinearLayout) activity.findViewById(R.id.bannerContainer)).getChildCount());
  }
}
