package res;

import com.bririzo.loungeradiochilloutradio.R;

/** Options menus. */
public final class Menus {
  public static final int main = R.menu.main;
}
