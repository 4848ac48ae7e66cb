/*
 * Builds MainActivity through Robolectric's full create-start-resume setup and prints the status
 * line, then, for each of the two tabs, its label, its station count and the names of its first
 * three rows. Nothing is asserted, so a run only shows what the main screen would display.
 */
package com.bririzo.loungeradiochilloutradio;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Starts the app as the launcher would, in Robolectric, and prints what the main screen shows.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

  @Test
  public void launch() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    TabHost tabs = activity.findViewById(R.id.tabHost);
    System.out.println("Status: " + ((TextView) activity.findViewById(R.id.statusText)).getText());
    for (int tab = 0; tab < 2; tab++) {
      TextView label = tabs.getTabWidget().getChildAt(tab).findViewById(android.R.id.title);
      // Tab 0 pairs with the lounge list and tab 1 with the easy list, as in the tests.
      ListView list = activity.findViewById(tab == 0 ? R.id.loungeList : R.id.easyList);
      ListAdapter adapter = list.getAdapter();
      System.out.println("Tab " + label.getText() + ": " + adapter.getCount() + " stations");
      // Rows 0 to 2 are built straight from the adapter, which assumes that each list holds at
      // least three stations.
      for (int row = 0; row < 3; row++) {
        TextView name = adapter.getView(row, null, list).findViewById(R.id.station_name);
        System.out.println("  " + name.getText());
      }
    }
  }
}
