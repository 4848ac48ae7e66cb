package res;

import com.bririzo.loungeradiochilloutradio.R;

/** Strings. */
public final class string {
  public static final int app_name = R.string.app_name;
}
