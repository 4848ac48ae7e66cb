/*
 * Main screen of a two-tab radio player: each tab lists stations from RadioStations, and a star
 * button switches that tab between its full list and a list of its starred entries. Clicking a row
 * copies the station arrays, row index and tab into MyService's static fields, stops the service,
 * then restarts it if a network is up. Those static fields are also read back here to restore
 * status text, tab and scroll position. Starred names are read from two private .fav files in
 * onCreate and rewritten in onStop. A banner ad is set up at most once, after the consent
 * callbacks and device checks allow it.
 */
package com.bririzo.loungeradiochilloutradio;

import B2.c_2;
import B2.d_2;
import B2.e_2;
import B2.f_2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.MobileAds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends Activity {

  private FirebaseAnalytics analytics;
  private c_2 consentManager;
  private BannerAdView adView;
  /**
   * Public and static, so it is reachable without an activity reference; each onCreate rebinds it
   * to the new instance's view.
   */
  public static TextView statusView;
  /**
   * Whether each tab shows its favorites list instead of the full list; favor flips these, and
   * onRestart and the tab listener read them.
   */
  private boolean loFavoritesMode = false;
  private boolean easyFavoritesMode = false;
  /**
   * Index of the selected tab, 0 or 1, starting at 0 and changed only by the tab-change listener;
   * favor uses it to choose which tab's mode to flip.
   */
  private int currentTab;
  /**
   * Parallel lists backing the lounge favorites list, filled together so index i in one matches
   * index i in the other; favoriteNames also briefly holds the lines read from dr_radio.fav during
   * onCreate.
   */
  private ArrayList<String> favoriteNames;
  private ArrayList<String> favoriteUrls;
  /**
   * Same pairing for the second tab, with dr_radio3.fav as the file briefly held in
   * easyFavoriteNames.
   */
  private ArrayList<String> easyFavoriteNames;
  private ArrayList<String> easyFavoriteUrls;
  /** Station list adapters; their starred entries are persisted to .fav files. */
  private FavoritesAdapter loStationAdapter;
  private FavoritesAdapter easyStationAdapter;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    analytics = FirebaseAnalytics.getInstance(this);

    statusView = findViewById(R.id.statusText);
    statusView.setSelected(true);

    // MyService.statusText == null only on a cold process start.
    if (MyService.statusText == null) {
      // Shared defaults: idle text, first tab, first row, full list, no audio effect session,
      // empty stream title and service inactive.
      MyService.statusText = "tap to play";
      MyService.playingTab = 0;
      MyService.mediaIndex = 0;
      MyService.startedFromFullList = true;
      MyService.effectSessionOpen = false;
      MyService.streamTitle = "";
      MyService.serviceActive = false;
    }

    // Only the exact idle text is shown directly; any other statusText makes the view show
    // MyService.displayText.
    if (MyService.statusText.equals("tap to play")) {
      statusView.setText(MyService.statusText);
    } else {
      statusView.setText(MyService.displayText);
    }

    final TabHost tabHost = findViewById(R.id.tabHost);
    tabHost.setup();

    // Tab 0 hosts loungeList and tab 1 hosts easyList; playingTab, currentTab and the click
    // handlers all use 0 and 1 to mean these two lists.
    TabHost.TabSpec loSpec = tabHost.newTabSpec("tag1");
    loSpec.setContent(R.id.loungeList);
    loSpec.setIndicator("LO-CH");
    tabHost.addTab(loSpec);
    TextView tv1 = tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
    tv1.setTextColor(Color.parseColor("#FF8400E2"));
    tv1.setTextSize(18);
    tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#272727"));

    TabHost.TabSpec easySpec = tabHost.newTabSpec("tag2");
    easySpec.setContent(R.id.easyList);
    easySpec.setIndicator("EASY");
    tabHost.addTab(easySpec);
    TextView tv2 = tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
    tv2.setTextColor(Color.parseColor("#CEAA00"));
    tv2.setTextSize(18);
    tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#272727"));

    // Favorites state stays per-session (UI toggle only) — keep false each launch.
    loFavoritesMode = false;
    easyFavoritesMode = false;

    // The single favoriteStar view is shared by both tabs, so on each switch it is redrawn from
    // the newly selected tab's own favorites mode.
    tabHost.setOnTabChangedListener(tabId -> {
      currentTab = tabHost.getCurrentTab();

      if (currentTab == 0) {
        if (loFavoritesMode) {
          ((ImageView) findViewById(R.id.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_on);
        } else {
          ((ImageView) findViewById(R.id.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_off);
        }
      }
      if (currentTab == 1) {
        if (easyFavoritesMode) {
          ((ImageView) findViewById(R.id.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_on);
        } else {
          ((ImageView) findViewById(R.id.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_off);
        }
      }
    });

    // Reopens the tab of the last played station; with playingTab 1 the listener fires and sets
    // currentTab to 1, while with 0 the tab does not change and currentTab keeps its default 0.
    tabHost.setCurrentTab(MyService.playingTab);

    favoriteNames = new ArrayList<>();
    favoriteUrls = new ArrayList<>();
    easyFavoriteNames = new ArrayList<>();
    easyFavoriteUrls = new ArrayList<>();

    //********* LOUNGE FAV
    try {
      // Each line of dr_radio.fav is one station name; when the file does not exist yet,
      // openFileInput throws FileNotFoundException, an IOException, and the list simply stays
      // empty.
      BufferedReader bra = new BufferedReader(new InputStreamReader(openFileInput("dr_radio.fav")));

      String readString = "";

      while ((readString = bra.readLine()) != null) {
        favoriteNames.add(readString);
      }
      bra.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Mark each station as starred if its name was saved as a favorite.
    ArrayList<StationEntry> loEntries = new ArrayList<>();
    // One entry per lounge station in RadioStations order, pairing loungeNames[i] with
    // loungeUrls[i]; a station is starred when any saved line equals its name exactly, so
    // duplicate lines are harmless and a saved name matching no station is dropped.
    for (int i = 0; i < RadioStations.loungeNames.length; i++) {
      boolean starred = false;
      for (int k = 0; k < favoriteNames.size(); k++) {
        if (favoriteNames.get(k).equals(RadioStations.loungeNames[i])) {
          starred = true;
        }
      }
      loEntries.add(new StationEntry(
          RadioStations.loungeNames[i], RadioStations.loungeUrls[i], starred));
    }

    // The saved names are no longer needed once the entries carry the star flag.
    favoriteNames.clear();

    // Must exist before showLoList, which attaches it to loungeList.
    loStationAdapter = new FavoritesAdapter(this, loEntries);
    showLoList();

    //********* JAZZ FAV
    try {
      // Same scheme as the lounge file for the second tab, using dr_radio3.fav and the jazz
      // arrays.
      BufferedReader bra = new BufferedReader(new InputStreamReader(openFileInput("dr_radio3.fav")));

      String readString = "";

      while ((readString = bra.readLine()) != null) {
        easyFavoriteNames.add(readString);
      }
      bra.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    ArrayList<StationEntry> easyEntries = new ArrayList<>();
    for (int i = 0; i < RadioStations.jazzNames.length; i++) {
      boolean starred = false;
      for (int k = 0; k < easyFavoriteNames.size(); k++) {
        if (easyFavoriteNames.get(k).equals(RadioStations.jazzNames[i])) {
          starred = true;
        }
      }
      easyEntries.add(new StationEntry(
          RadioStations.jazzNames[i], RadioStations.jazzUrls[i], starred));
    }

    easyFavoriteNames.clear();

    easyStationAdapter = new FavoritesAdapter(this, easyEntries);
    showEasyList();

    // Request the consent status; ads are only set up once they may be requested.
    final d_2 params =
        new d_2.a_2().b(false).a();
    // requestConsent is passed as the success callback and errors are ignored; b() is also checked
    // right away, so if it already returns true ads start without waiting, and adsInitialized
    // stops both paths from initializing twice.
    consentManager = f_2.a(this);
    consentManager.a(
        this,
        params,
        this::requestConsent,
        error -> {});
    if (consentManager.b()) {
      loadAdsIfAllowed();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);

    // The equalizer item only appears when some installed activity can handle the audio-effect
    // control panel intent.
    final Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
    boolean available = intent.resolveActivity(getPackageManager()) != null;
    if (!available) {
      menu.findItem(R.id.menuEqualizer).setVisible(false);
    }

    return true;
  }

  @Override
  protected void onDestroy() {
    // adView is created only in loadBanner, so it stays null when ads were never set up.
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection.
    if (item.getItemId() == R.id.menuExit) {
      // Resetting statusText to the idle text means a later onCreate shows "tap to play" instead
      // of the service's displayText.
      stopService(new Intent(this, MyService.class));
      statusView.setText("tap to play");
      MyService.statusText = "tap to play";
      finish();
    }

    if (item.getItemId() == R.id.menuAbout) {
      Toast toast = Toast.makeText(getApplicationContext(), "e-mail: contact@radio.example (ver 9.6.9)", Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }

    if (item.getItemId() == R.id.menuEqualizer) {
      // The control panel is handed MyService.audioSessionId only while effectSessionOpen is true;
      // otherwise the user is asked to pick a station.
      if (MyService.effectSessionOpen) {
        // attach audio effect
        Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MyService.audioSessionId);

        startActivityForResult(i, 0);
      } else {
        showToast("Select station");
      }
    }

    // A non-null argument to the callback is reported by onPrivacyOptionsResult as a toast.
    if (item.getItemId() == R.id.menuPrivacyOptions) {
      f_2.c(
          this,
          this::onPrivacyOptionsResult);
    }

    if (item.getItemId() == R.id.menuWebSearch) {
      // An empty streamTitle counts as no track info; otherwise the title plus " mp3" is
      // URL-encoded into a web search query.
      if ("".equals(MyService.streamTitle)) {
        showToast("No track info");
      } else {
        // open browser
        Uri uri = Uri.parse("https://www.google.com/search?q=" + Uri.encode(MyService.streamTitle + " mp3"));
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(Intent.createChooser(i, "Browser"));
      }
    }

    if (item.getItemId() == R.id.menuPlayFromSearch) {
      if ("".equals(MyService.streamTitle)) {
        showToast("No track info");
      } else {
        // open app
        Intent intent = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
        intent.putExtra(SearchManager.QUERY, MyService.streamTitle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A failure to start the chooser is reported as a toast instead of crashing the activity.
        try {
          startActivity(Intent.createChooser(intent, "Browser"));
        } catch (ActivityNotFoundException e) {
          showToast("Unknown error");
        }
      }
    }

    if (item.getItemId() == R.id.menuPrivacyPolicy) {
      // opening browser
      Uri uri = Uri.parse("https://radio.example/privacy_policy.html");
      Intent i = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(Intent.createChooser(i, "Browser"));
    }

    return true;
  }

  @Override
  protected void onRestart() {
    // Returning to the activity reselects the tab of the station last chosen for the service.
    super.onRestart();

    ((TabHost) findViewById(R.id.tabHost)).setCurrentTab(MyService.playingTab);

    // startedFromFullList is false when playback started from a favorites list. mediaIndex then
    // points into that shorter list, so scrolling the full list to it would land on the wrong row.
    if (MyService.startedFromFullList) {
      // Scroll to the playing station only when the full station list is shown.
      if ((MyService.playingTab == 0) && !loFavoritesMode) {
        ((ListView) findViewById(R.id.loungeList)).setSelection(MyService.mediaIndex);
      }

      if ((MyService.playingTab == 1) && !easyFavoritesMode) {
        ((ListView) findViewById(R.id.easyList)).setSelection(MyService.mediaIndex);
      }
    }
  }

  @Override
  protected void onStop() {
    try {
      // MODE_PRIVATE without append truncates the file, so each stop rewrites the whole set; with
      // nothing starred the file ends up empty.
      BufferedWriter bwa = new BufferedWriter(new OutputStreamWriter(this.openFileOutput("dr_radio.fav", MODE_PRIVATE)));

      // Persist only the STARRED stations (the rest are rebuilt from loungeNames).
      for (StationEntry e : loStationAdapter.getFavorites()) {
        // Only the name is written, one per line, matching how onCreate reads lines and compares
        // them with station names.
        bwa.write(e.name + "\n");
      }

      bwa.flush();
      bwa.close();
    } catch (IOException e1) {
      e1.printStackTrace();
    }

    try {
      // The second tab's favorites go to dr_radio3.fav in the same format.
      BufferedWriter bwa = new BufferedWriter(new OutputStreamWriter(this.openFileOutput("dr_radio3.fav", MODE_PRIVATE)));

      // Persist only the STARRED stations (the rest are rebuilt from jazzNames).
      for (StationEntry e : easyStationAdapter.getFavorites()) {
        bwa.write(e.name + "\n");
      }

      bwa.flush();
      bwa.close();
    } catch (IOException e1) {
      e1.printStackTrace();
    }

    super.onStop();
  }

  private void onLoStationClick(AdapterView<?> parent, View view,
      int position, long id) {
    // While serviceActive is true a click does nothing, leaving playback and the shared fields
    // untouched.
    if (MyService.serviceActive) return;

    // The adapter is built in RadioStations order, so the clicked row position indexes the same
    // station in the loungeNames and loungeUrls arrays handed over as channelNames and streamUrls.
    MyService.currentChannelName = loStationAdapter.getItemAt(position).name;
    MyService.playingTab = 0;
    MyService.mediaIndex = position;
    MyService.startedFromFullList = true;
    MyService.channelNames = RadioStations.loungeNames;
    MyService.streamUrls = RadioStations.loungeUrls;

    playSelectedStation();
  }

  private void onEasyStationClick(AdapterView<?> parent, View view,
      int position, long id) {
    // Same hand-over as onLoStationClick, with tab 1 and the jazz arrays.
    if (MyService.serviceActive) return;

    MyService.currentChannelName = easyStationAdapter.getItemAt(position).name;
    MyService.playingTab = 1;
    MyService.mediaIndex = position;
    MyService.startedFromFullList = true;
    MyService.channelNames = RadioStations.jazzNames;
    MyService.streamUrls = RadioStations.jazzUrls;

    playSelectedStation();
  }

  /**
   * Stops the service and resets both the shown and the shared status to the idle text, leaving
   * the activity open.
   */
  public void bstop_click(View v) {
    stopService(new Intent(this, MyService.class));
    statusView.setText("tap to play");
    MyService.statusText = "tap to play";
  }

  public void favor(View v) {
    // The star toggles between the full station list and the favorites list of the current tab.
    if (currentTab == 0) {
      loFavoritesMode = !loFavoritesMode;
      if (loFavoritesMode) {
        ((ImageView) findViewById(R.id.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_on);
        refreshLoFavorites();
      } else {
        ((ImageView) findViewById(R.id.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_off);
        showLoList();
      }
    }

    if (currentTab == 1) {
      easyFavoritesMode = !easyFavoritesMode;
      if (easyFavoritesMode) {
        ((ImageView) findViewById(R.id.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_on);
        refreshEasyFavorites();
      } else {
        ((ImageView) findViewById(R.id.favoriteStar)).setImageResource(android.R.drawable.btn_star_big_off);
        showEasyList();
      }
    }
  }

  /**
   * Android 8.0 restricts starting services from the background, so API 26 and later use
   * startForegroundService while API 25 and earlier use startService.
   */
  private void startRadioService() {
    statusView.setText("Connect... " + MyService.currentChannelName);

    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
      // regular directly from activity
      startService(new Intent(this, MyService.class));
    } else {
      startForegroundService(new Intent(this, MyService.class));
    }
  }

  // Restarts playback for the selected station if a network connection is available.
  private void playSelectedStation() {
    // The service is always stopped first so the new station replaces the old one; without an
    // active network it stays stopped, the view shows the error and statusText returns to idle.
    stopService(new Intent(this, MyService.class));
    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    if (cm != null && cm.getActiveNetworkInfo() != null
        && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
      startRadioService();
      return;
    }
    statusView.setText("No internet connection");
    MyService.statusText = "tap to play";
  }

  /**
   * Reattaches the full adapter and its click handler, replacing any name adapter set by
   * refreshLoFavorites; the playing row is scrolled into view only when playback came from this
   * tab's full list, because mediaIndex otherwise indexes the favorites list.
   */
  private void showLoList() {
    ListView listView = findViewById(R.id.loungeList);
    listView.setAdapter(loStationAdapter);
    listView.setOnItemClickListener((parent, view, position, id) ->
        onLoStationClick(parent, view, position, id));
    listView.setFastScrollAlwaysVisible(true);
    if (MyService.playingTab == 0 && MyService.startedFromFullList) {
      listView.setSelection(MyService.mediaIndex);
    }
  }

  /**
   * Same as showLoList for tab 1 and easyList.
   */
  private void showEasyList() {
    ListView listView = findViewById(R.id.easyList);
    listView.setAdapter(easyStationAdapter);
    listView.setOnItemClickListener((parent, view, position, id) ->
        onEasyStationClick(parent, view, position, id));
    listView.setFastScrollAlwaysVisible(true);
    if (MyService.playingTab == 1 && MyService.startedFromFullList) {
      listView.setSelection(MyService.mediaIndex);
    }
  }

  /**
   * consentInfo is not inspected; only consentManager.b() decides whether ads may load.
   */
  private void onConsentUpdated(e_2 consentInfo) {
    if (consentManager.b()) {
      loadAdsIfAllowed();
    }
  }

  /**
   * Passes onConsentUpdated as the callback of f_2.b, so the ad check runs again once that step
   * finishes.
   */
  private void requestConsent() {
    f_2.b(
        this,
        this::onConsentUpdated);
  }

  private void onPrivacyOptionsResult(e_2 loadAndShowError) {
    if (loadAndShowError != null) {
      showToast("EU user only!");
    }
  }

  private void loadAdsIfAllowed() {
    // Only init SDK once
    // Disable banner load on low end and in multi-window mode
    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    // getAndSet(true) is evaluated first and sets the flag even when a later check fails, so a
    // failed attempt is not retried by this activity instance; below API 28 ads are also skipped.
    if (!adsInitialized.getAndSet(true) && !am.isLowRamDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isInMultiWindowMode()) {
      // Don't init with CN
      TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
      // A null telephony service or null SIM country also skips initialization, and the comparison
      // is case-sensitive against lowercase cn.
      if (tm != null && tm.getSimCountryIso() != null && !tm.getSimCountryIso().equals("cn")) {
        initAds();
      }
    }
  }

  /**
   * An instance field, so a recreated activity starts again with false.
   */
  private final AtomicBoolean adsInitialized = new AtomicBoolean(false);

  private void initAds() {
      // loadBanner is the initialization callback, so the banner is only built after the SDK
      // reports initialization done.
      MobileAds.initialize(this, this::loadBanner);
  }

  /**
   * Builds the banner view, adds it to bannerContainer, sizes it to the window and starts the
   * request; adView is kept so onDestroy can destroy it.
   */
  private void loadBanner() {
    final LinearLayout bannerContainer = findViewById(R.id.bannerContainer);
    adView = new BannerAdView(this);
    adView.setAdUnitId("YOUR_AD_UNIT_ID");
    bannerContainer.addView(adView);
    // The ad width follows the window width.
    BannerAdSize adSize = computeAdSize();
    adView.setAdSize(adSize);

    // Create an ad request.
    AdRequest adRequest = new AdRequest.Builder().build();

    // Start loading the ad in the background.
    adView.loadAd(adRequest);
  }

  /**
   * Converts the width from pixels to dp; from API 30 the current window bounds replace the
   * display width, which differs in resized windows. Example: 1080 px at density 2.75 gives 392.7,
   * truncated by the int cast to 392 dp.
   */
  private BannerAdSize computeAdSize() {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int screenWidthPx = displayMetrics.widthPixels;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowMetrics windowMetrics = this.getWindowManager().getCurrentWindowMetrics();
      screenWidthPx = windowMetrics.getBounds().width();
    }
    float density = displayMetrics.density;
    int adWidthDp = (int) (screenWidthPx / density);

    return BannerAdSize.stickySize(this, adWidthDp);
  }

  private void showToast(final String message) {
    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  /**
   * Rebuilds the parallel lists from the entries getFavorites returns, in that order, then swaps a
   * plain name adapter onto loungeList, so row i maps to favoriteNames[i] and favoriteUrls[i].
   */
  private void refreshLoFavorites() {
    favoriteNames.clear();
    favoriteUrls.clear();
    for (StationEntry e : loStationAdapter.getFavorites()) {
      favoriteNames.add(e.name);
      favoriteUrls.add(e.url);
    }
    ListView list = findViewById(R.id.loungeList);
    ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.this, R.layout.list_item, favoriteNames);
    list.setAdapter(adapter);
    list.setOnItemClickListener((parent, view, position, id) ->
        onLoFavoriteClick(parent, view, position, id));
  }

  private void refreshEasyFavorites() {
    easyFavoriteNames.clear();
    easyFavoriteUrls.clear();
    for (StationEntry e : easyStationAdapter.getFavorites()) {
      easyFavoriteNames.add(e.name);
      easyFavoriteUrls.add(e.url);
    }
    ListView list = findViewById(R.id.easyList);
    ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.this, R.layout.list_item, easyFavoriteNames);
    list.setAdapter(adapter);
    list.setOnItemClickListener((parent, view, position, id) ->
        onEasyFavoriteClick(parent, view, position, id));
  }

  /**
   * The service gets arrays copied from the favorites lists, so mediaIndex is a position in that
   * shorter list, and startedFromFullList false keeps showLoList and onRestart from scrolling the
   * full list to it. Example: favorites [B, D] and a tap on row 1 play D with mediaIndex 1.
   */
  private void onLoFavoriteClick(AdapterView<?> parent, View view, int position, long id) {
    if (MyService.serviceActive) return;

    MyService.currentChannelName = favoriteNames.get(position);
    MyService.playingTab = 0;
    MyService.mediaIndex = position;
    MyService.startedFromFullList = false;
    MyService.channelNames = favoriteNames.toArray(new String[0]);
    MyService.streamUrls = favoriteUrls.toArray(new String[0]);

    playSelectedStation();
  }

  /**
   * Same as onLoFavoriteClick for tab 1 and the easy favorites lists.
   */
  private void onEasyFavoriteClick(AdapterView<?> parent, View view, int position, long id) {
    if (MyService.serviceActive) return;

    MyService.currentChannelName = easyFavoriteNames.get(position);
    MyService.playingTab = 1;
    MyService.mediaIndex = position;
    MyService.startedFromFullList = false;
    MyService.channelNames = easyFavoriteNames.toArray(new String[0]);
    MyService.streamUrls = easyFavoriteUrls.toArray(new String[0]);

    playSelectedStation();
  }
}
