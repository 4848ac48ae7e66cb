package res;

import com.bririzo.loungeradiochilloutradio.R;

/** Layouts of the main screen. */
public final class Layouts {
  public static final int activityMain = R.layout.activity_main;
  public static final int listItem = R.layout.list_item;
}
