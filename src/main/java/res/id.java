package res;

import com.bririzo.loungeradiochilloutradio.R;

/** View ids of a station row. */
public final class id {
  public static final int station_name = R.id.station_name;
  public static final int favorite_button = R.id.favorite_button;
}
