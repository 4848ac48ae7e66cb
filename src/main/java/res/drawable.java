package res;

import com.bririzo.loungeradiochilloutradio.R;

/** Star and notification images. */
public final class drawable {
  public static final int favorite_on = R.drawable.favorite_on;
  public static final int favorite_off = R.drawable.favorite_off;
  public static final int large_icon = R.drawable.large_icon;
  public static final int small_icon = R.drawable.small_icon;
}
