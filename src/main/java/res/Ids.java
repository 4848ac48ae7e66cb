package res;

import com.bririzo.loungeradiochilloutradio.R;

/** View and menu item ids of the main screen, as aapt numbers them in R. */
public final class Ids {
  public static final int tabHost = R.id.tabHost;
  public static final int loungeList = R.id.loungeList;
  public static final int easyList = R.id.easyList;
  public static final int statusText = R.id.statusText;
  public static final int favoriteStar = R.id.favoriteStar;
  public static final int bannerContainer = R.id.bannerContainer;
  public static final int menuEqualizer = R.id.menuEqualizer;
  public static final int menuWebSearch = R.id.menuWebSearch;
  public static final int menuPlayFromSearch = R.id.menuPlayFromSearch;
  public static final int menuPrivacyOptions = R.id.menuPrivacyOptions;
  public static final int menuPrivacyPolicy = R.id.menuPrivacyPolicy;
  public static final int menuAbout = R.id.menuAbout;
  public static final int menuExit = R.id.menuExit;
}
